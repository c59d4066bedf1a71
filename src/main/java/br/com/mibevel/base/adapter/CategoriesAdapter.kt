/*
 * Shows a list of categories in a RecyclerView, one item_category row per entry.
 * onCreateViewHolder inflates the row, and CategoryViewHolder looks up its icon, title and badge
 * views once. onBindViewHolder then fills those views from the category at that position. A tap on
 * the badge, and the static openCategory helper, both pass the category to the listener after
 * casting it to CategoryActivity, so the listener given to the constructor has to be that
 * activity.
 */
package br.com.mibevel.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.CategoryActivity
import br.com.mibevel.base.R
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.CircularTextView
import br.com.mibevel.provider.model.Category
import ui.hide

class CategoriesAdapter(categoryList: List<Category>, private val listener: CategoryListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list is stored as passed in and nothing here replaces it, so the adapter never signals
     * data changes itself.
     */
    private val categories: List<Category> = categoryList

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CategoryViewHolder).run {
            // A position past the end of the list leaves the recycled row as it was last bound.
            if (position < categories.size) {
                val category = categories[position]
                getTitleView().text = category.name
                val imageView = getImageView()
                // A null or empty icon hides the icon view. Otherwise the icon string is shown as
                // text, in the typeface from MibevelUtils when that is not null.
                category.icon?.let { icon ->
                    if (icon.isEmpty()) {
                        imageView.hide()
                    } else {
                        imageView.visibility = View.VISIBLE
                        imageView.setFillColorFromResource()
                        MibevelUtils.getTypeface(imageView.context)?.let { typeface ->
                            imageView.typeface = typeface
                        }
                        imageView.text = category.icon
                    }
                } ?: imageView.hide()

                // The click listener is set again on every bind, so a recycled row opens the
                // category it now shows and not the one it showed before.
                getBadgeView().setOnClickListener {
                    (this@CategoriesAdapter.listener as CategoryActivity).openCategory(category)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    class CategoryViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var imageView: CircularTextView = itemView.findViewById(R.id.category_image)
        private var titleView: TextView = itemView.findViewById(R.id.category_title)
        private var badgeView: View = itemView.findViewById(R.id.adapter_category_new)

        fun getImageView(): CircularTextView {
            return imageView
        }

        fun getTitleView(): TextView {
            return titleView
        }

        fun getBadgeView(): View {
            return badgeView
        }
    }

    interface CategoryListener

    /**
     * JvmStatic lets Java call this as a static method on CategoriesAdapter. It reaches the
     * private listener and casts it the same way the badge click does.
     */
    companion object {
        @JvmStatic
        fun openCategory(adapter: CategoriesAdapter, category: Category) = (adapter.listener as CategoryActivity).openCategory(category)
    }
}
