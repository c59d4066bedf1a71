package br.com.mibevel.utils.ui.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Executa unicamente na Main Thread
 */
public final class MainThreadHandler extends Handler {
    /**
     * Bound to the main looper, so it can be created on any thread and its messages run on the UI
     * thread.
     */
    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }
}
