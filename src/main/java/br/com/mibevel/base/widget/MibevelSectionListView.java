package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list of sections: setup gives it its layout, setSectionAdapter the adapter that draws
 * the sections and their rows.
 */
public class MibevelSectionListView extends RecyclerView {

    /** The row listener that SectionItemClickListener hands clicks to; nothing sets it. */
    AdapterView.OnItemClickListener itemClickListener;

    public MibevelSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setSectionAdapter(Adapter adapter) {
        setAdapter(adapter);
    }
}
