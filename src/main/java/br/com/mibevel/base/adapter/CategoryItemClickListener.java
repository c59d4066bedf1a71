/*
 * Click listener bound to one category row. On click it reads the holder's CategoryClickListener
 * and, if it is set, opens the category through CategoryActivity.openCategory.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.base.CategoryActivity;
import br.com.mibevel.provider.model.Category;

final class CategoryItemClickListener implements View.OnClickListener {
    private final CategoryAdapter.CategoryViewHolder holder;
    private final Category category;

    CategoryItemClickListener(CategoryAdapter.CategoryViewHolder holder, Category category) {
        this.holder = holder;
        this.category = category;
    }

    @Override
    public final void onClick(View v) {
        CategoryAdapter.CategoryClickListener cl = this.holder.listener;
        if (cl != null) {
            // Requires the adapter's listener to be a CategoryActivity; any other implementation
            // throws ClassCastException here.
            CategoryActivity categoryActivity = (CategoryActivity)cl;
            categoryActivity.openCategory(this.category);
        }
    }
}
