package br.com.mibevel.utils.ui.helper

import android.app.Activity
import android.view.MenuItem
import androidx.appcompat.widget.SearchView

/**
 * The search box of a screen's menu item (its action view): query and expand/collapse listeners.
 */
class SearchViewHelper(private val activity: Activity, val menuItem: MenuItem?) {

    private val searchView: SearchView?
        get() = menuItem?.actionView as? SearchView

    fun setQueryListener(listener: SearchView.OnQueryTextListener) {
        searchView?.setOnQueryTextListener(listener)
    }

    fun setExpandListener(listener: MenuItem.OnActionExpandListener) {
        menuItem?.setOnActionExpandListener(listener)
    }
}
