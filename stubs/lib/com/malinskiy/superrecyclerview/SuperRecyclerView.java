package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import paging.LoadMoreListener;

/**
 * Stand-in for the SuperRecyclerView library (com.malinskiy:superrecyclerview, not served by any
 * registry): a RecyclerView that asks its listener for more items when the last item comes into
 * view. Only the members the app calls.
 */
public class SuperRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private LoadMoreListener moreListener;
    private boolean loadingMore;

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                askMoreIfAtEnd();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setupMoreListener(LoadMoreListener listener) {
        moreListener = listener;
    }

    /** The list is shown (no initial progress). */
    public void hideProgress() {
        recyclerView.setVisibility(VISIBLE);
    }

    /** The page asked for has arrived (or there is none): the next end of list asks again. */
    public void hideMoreProgress() {
        loadingMore = false;
    }

    private void askMoreIfAtEnd() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (moreListener == null || loadingMore || adapter == null) {
            return;
        }
        if (!recyclerView.canScrollVertically(1)) {
            loadingMore = true;
            moreListener.onLoadMore();
        }
    }
}
