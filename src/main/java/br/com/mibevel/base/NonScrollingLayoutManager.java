package br.com.mibevel.base;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Reports that vertical scrolling is never possible, so the list never scrolls itself.
 * Vertical list whose own scrolling is always disabled.
 */
final class NonScrollingLayoutManager extends LinearLayoutManager {
    NonScrollingLayoutManager(Context context) {
        super(context);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
