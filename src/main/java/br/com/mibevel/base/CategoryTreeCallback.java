/*
 * Receives the category tree requested by CategoryActivity. Both paths close the loading dialog. A
 * tree's categories are displayed, and then the whole tree is stored through a new Cache instance;
 * an error becomes a long toast with the text from ErrorMessages.
 */
package br.com.mibevel.base;

import android.widget.Toast;

import br.com.mibevel.provider.model.CategoryTree;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.singleton.Cache;
import catalog.CategoryTreeListener;
import errors.ErrorMessages;

import org.jetbrains.annotations.NotNull;

final class CategoryTreeCallback implements CategoryTreeListener {
    final CategoryActivity activity;

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.activity.dismissLoadingDialog();
        Toast.makeText(this.activity, ErrorMessages.getMessage(this.activity, error), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void returnCategoryTree(@NotNull CategoryTree tree) {
        this.activity.dismissLoadingDialog();
        this.activity.showCategories(tree.getCategories());
        // The tree is cached only after showCategories returns, so if displaying throws, the tree
        // is not saved.
        new Cache().saveCategory(tree);
    }

    CategoryTreeCallback(CategoryActivity categoryActivity) {
        this.activity = categoryActivity;
    }
}
