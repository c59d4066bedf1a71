/*
 * Shows the store's categories as a vertical list or a two-column grid and lets the user drill
 * down through the category tree. onCreate picks the source of the categories. A subcategory
 * passed as JSON in the "SubCategory" extra goes straight into the list. Otherwise the tree comes
 * from Cache, or is loaded through ConfigLoader while a loading dialog shows, with this activity
 * handed to CategoryTreeCallback. StoreConfig flags control the search bar, its placeholder text
 * and whether showCategories uses the grid or the list. openCategory either opens this same
 * activity one level deeper or follows the category's redirect.
 */
package br.com.mibevel.base

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsHub
import br.com.mibevel.base.adapter.CategoriesAdapter
import br.com.mibevel.base.adapter.CategoryAdapter
import br.com.mibevel.base.widget.GridSpacingDecoration
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Category
import br.com.mibevel.provider.model.CategoryTree
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import catalog.ConfigLoader
import com.google.gson.Gson
import app.redirect.ModuleRedirect

/**
 * Implements both adapter listener interfaces, so the list adapter and the grid adapter can each
 * report back to this activity. The class is open, but its lifecycle overrides are final.
 */
open class CategoryActivity : br.com.mibevel.base.utils.CartMessageActivity(), CategoryAdapter.CategoryClickListener, CategoriesAdapter.CategoryListener {

    /**
     * Both RecyclerViews come from the same layout, and showCategories hides one of them. gridView
     * is only filled when hasGridCategoryLayout is on.
     */
    private lateinit var gridView: RecyclerView
    private lateinit var listView: RecyclerView

    companion object {
        const val DEFAULT_VALUE = 0
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)

        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.sp_categories)
        // The default title is set first, so a "ScreenTitleExtra" value replaces it. A deeper
        // level then replaces the title again with the subcategory name.
        if (intent != null && intent.hasExtra("ScreenTitleExtra")) {
            title = intent.getStringExtra("ScreenTitleExtra")
        }

        gridView = findViewById(R.id.rvCategoriesGrid)
        listView = findViewById(R.id.rvCategoriesList)
        listView.layoutManager = LinearLayoutManager(this)

        val placeholderText: String? = StoreConfig.getString(ConfigurationEnum.searchPlaceholderText)
        // A null or empty placeholder keeps the button's layout text.
        if (placeholderText != null && !placeholderText.isEmpty()) {
            val searchButton = findViewById<Button>(R.id.bt_search)
            searchButton.text = placeholderText
        }

        if (StoreConfig.getBoolean(ConfigurationEnum.shouldShowSearchInNavbar)) {
            val linearLayout = findViewById<RelativeLayout>(R.id.ll_search_bar)
            val button = findViewById<Button>(R.id.bt_search)
            linearLayout.visibility = View.VISIBLE

            // Tint mutated copies so the shared drawables stay untouched
            val compoundDrawables = button.compoundDrawables
            // Holds four slots (left, top, right, bottom), and empty ones are null and skipped.
            // Each drawable is mutated before tinting, so the color filter doesn't reach other
            // views that share the same drawable state.
            for (i in compoundDrawables.indices) {
                val drawable = compoundDrawables[i]
                if (drawable != null) {
                    compoundDrawables[i] = drawable.mutate()
                    compoundDrawables[i].setColorFilter(StoreTheme.getInstance(this).mibevelTheme.buttonPrimaryColor.formattedColor, PorterDuff.Mode.SRC_IN)
                }
            }

            // setCompoundDrawables reuses the bounds the drawables already have, which mutate
            // leaves in place.
            button.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
            button.setOnClickListener {
                ModuleRedirect.redirect(this@CategoryActivity, ModuleName.SEARCH, "SearchCategory")
            }
        }

        // A missing or empty extra gives null, which means the top level of the tree. A JSON
        // string gives the category together with its nested subCategories, so deeper levels need
        // no new load.
        val subCategory = if (intent != null && intent.hasExtra("SubCategory") && !TextUtils.isEmpty(intent.getStringExtra("SubCategory"))) {
            Gson().fromJson(intent.getStringExtra("SubCategory"), Category::class.java)
        } else {
            null
        }

        if (subCategory == null) {
            val dividerView = findViewById<View>(R.id.dividerView)
            // The divider color marks the level: black at the top level and gray inside a
            // subcategory.
            dividerView.setBackgroundColor(resources.getColor(R.color.sp_black))

            val categoryTree: CategoryTree? = Cache().category
            if (categoryTree != null && categoryTree.categories != null) {
                showCategories(categoryTree.categories)
            } else {
                // The dialog shows before the asynchronous load starts. The callback keeps a
                // reference to this activity to deliver the result.
                showLoadingDialog()
                ConfigLoader.getInstance().loadCategoryTree(CategoryTreeCallback(this))
            }
        } else {
            val dividerView = findViewById<View>(R.id.dividerView)
            dividerView.setBackgroundColor(resources.getColor(R.color.sp_gray_normal))

            title = subCategory.name
            // Subcategory levels always use the list, whatever the grid flag says. They pass 1 to
            // the adapter where the top level passes DEFAULT_VALUE.
            listView.adapter = CategoryAdapter(this, this, subCategory.subCategories, 1)
        }
    }

    /**
     * Example: a category with three subcategories is serialized whole and opens a new
     * CategoryActivity. A leaf with a redirect is tracked and then followed. A leaf with neither
     * does nothing.
     */
    fun openCategory(category: Category?) {
        if (category!!.subCategories != null && category.subCategories.isNotEmpty()) {
            val intent = Intent(this, CategoryActivity::class.java)
            intent.putExtra("SubCategory", Gson().toJson(category))
            startActivity(intent)
        } else if (category.redirect != null) {
            AnalyticsHub.trackCategoryViewed(category.name, null)
            RedirectHelper.openRedirect(this, category.redirect)
        }
    }

    /**
     * Paired with onResume, so the analytics hub sees every pause and resume of this screen.
     */
    final override fun onPause() {
        super.onPause()
        AnalyticsHub.onActivityPaused(this)
    }

    final override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_category))
    }

    /**
     * Protected, so code outside onCreate, such as subclasses, can supply the loaded tree. The
     * grid uses two vertical columns, with sp_base_small spacing and sp_base_min bottom spacing
     * passed to GridSpacingDecoration.
     */
    protected fun showCategories(categories: MutableList<Category>) {
        if (StoreConfig.getBoolean(ConfigurationEnum.hasGridCategoryLayout)) {
            listView.visibility = View.GONE
            gridView.visibility = View.VISIBLE
            gridView.setHasFixedSize(true)
            gridView.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            gridView.adapter = CategoriesAdapter(categories, this)
            val resourceValue: Int = resources.getDimensionPixelSize(R.dimen.sp_base_small)
            val bottomResourceValue: Int = resources.getDimensionPixelSize(R.dimen.sp_base_min)
            gridView.addItemDecoration(GridSpacingDecoration(resourceValue, bottomResourceValue))
        } else {
            gridView.visibility = View.GONE
            listView.visibility = View.VISIBLE
            listView.adapter = CategoryAdapter(this, this, categories, DEFAULT_VALUE)
        }
    }
}
