package br.com.mibevel.base;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list whose own scrolling is always disabled.
 */
final class NonScrollingLayoutManager extends LinearLayoutManager {
    NonScrollingLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
