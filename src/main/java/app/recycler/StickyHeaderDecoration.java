package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sticky list headers: keeps the header views it made by position, and drops them when the
 * adapter's data changes (AdapterChangeObserver).
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final Map<Long, View> headers = new HashMap<>();

    static void onAdapterDataChanged(StickyHeaderDecoration decoration) {
        decoration.headers.clear();
    }
}
