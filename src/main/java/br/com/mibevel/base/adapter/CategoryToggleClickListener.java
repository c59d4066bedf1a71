/*
 * Click listener for a category in CategoryAdapter2 that chooses its action from the category's
 * icon text.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.provider.model.Category;

final class CategoryToggleClickListener implements View.OnClickListener {
    private final CategoryAdapter2 adapter;
    private final Category category;

    CategoryToggleClickListener(CategoryAdapter2 adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public final void onClick(View v) {
        // An icon of "+" starts the category activity through the adapter; a null icon never
        // matches. Any other icon opens this category.
        if ("+".equalsIgnoreCase(this.category.getIcon())) {
            CategoryAdapter2.startCategoryActivity(this.adapter);
        } else {
            this.adapter.openCategory(this.category);
        }
    }
}
