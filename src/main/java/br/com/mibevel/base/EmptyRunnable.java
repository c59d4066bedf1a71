/*
 * A Runnable whose run method does nothing when it is called.
 */
package br.com.mibevel.base;

import android.annotation.SuppressLint;

final class EmptyRunnable implements Runnable {
    @Override
    @SuppressLint("InlinedApi")
    public final void run() {
    }
}
