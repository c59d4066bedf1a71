/*
 * Shows one brand's page: a description that collapses to a few lines behind a show more/less
 * toggle, a banner image and a horizontal carousel of products. onCreate asks the presenter to
 * load the brand. Its callback, showBrandDetails, fills the header and then asks the presenter for
 * the products, which arrive through showBrands. Views are looked up lazily, so they must not be
 * touched before setContentView runs. The expanded flag and the two toggle labels are shared by
 * the click listener and toggleDescription.
 */
package br.com.mibevel.brandspage.presentation.brandpage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.brandspage.R
import br.com.mibevel.brandspage.domain.BrandWithSections
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.utils.ui.MibevelBaseActivity
import com.bumptech.glide.Glide
import br.com.mibevel.provider.model.Product
import ui.ViewVisibility

class BrandPageActivity : MibevelBaseActivity(), BrandPageView {

    private val contentView: View by lazy { findViewById<View>(R.id.brandspage_content) }
    private val descriptionView: TextView by lazy { findViewById<TextView>(R.id.brandspage_description) }
    private val showToggleLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.brandSpage_showMoreLess) }
    private val bannerView: ImageView by lazy { findViewById<ImageView>(R.id.brandspage_brandBanner) }
    private val loadingView: ProgressBar by lazy { findViewById<ProgressBar>(R.id.brandspage_loading) }
    private val carouselView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.brandspage_carousel_brands) }

    /**
     * Created on first use in onCreate, and at construction the presenter reads the brand id from
     * this activity's intent.
     */
    private val presenter by lazy { BrandPagePresenter(this) }
    private var adapter: BrandAdapter? = null
    /**
     * Whether the description currently shows all its lines; both the toggle listener and
     * toggleDescription flip it.
     */
    private var expanded = false
    private val maxCollapsedLines = 5
    private var showMoreText = ""
    private var showLessText = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_page)
        // The labels are read once here so the toggle can swap them without looking them up again.
        showLessText = resources.getString(R.string.show_less)
        showMoreText = resources.getString(R.string.show_more)
        presenter.onClose()
        title = ""
        setDisplayHomeAsUpEnabled(true)
        // Starts the chain: brand details load first, and showBrandDetails then triggers the
        // product load.
        presenter.retry()
    }

    override fun showBrands(productList: List<Product>) {
        ViewVisibility.hide(loadingView)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // A new adapter is built on every call, replacing whatever list the carousel showed
        // before.
        adapter = BrandAdapter(context, productList)
        carouselView.layoutManager = linearLayoutManager
        carouselView.adapter = adapter
    }

    override fun showError(message: String) {
        ViewVisibility.hide(loadingView)
    }

    override fun showBrandDetails(brand: BrandWithSections) {
        ViewVisibility.show(contentView)


        if (brand.getTitle().isNotEmpty()) {
            descriptionView.text = brand.getTitle()
            // lineCount is only known after layout, so the check is posted to run once the text
            // has been measured.
            descriptionView.post {
                // Text of at most maxCollapsedLines keeps the toggle hidden and its line limit
                // unchanged.
                if (descriptionView.lineCount > maxCollapsedLines) {
                    ViewVisibility.show(showToggleLayout)
                    descriptionView.maxLines = maxCollapsedLines // Shortened initially
                    showToggleLayout.setOnClickListener {
                        expanded = !expanded
                        findViewById<TextView>(R.id.brandspage_toggle).text = if (expanded) showLessText else showMoreText
                        // Int.MAX_VALUE lifts the limit; for example, a 9-line text shows 5 lines
                        // collapsed and all 9 expanded.
                        descriptionView.maxLines = if (expanded) Int.MAX_VALUE else maxCollapsedLines
                    }
                }
            }
        } else {
            ViewVisibility.hide(findViewById<View>(R.id.cl_description))
        }

        if (brand.getImageUrl().isNotEmpty()) {
            // Loading with the application instance ties the request to the application's
            // lifecycle rather than to this activity.
            Glide.with(MibevelApplication.getInstance())
                    .load(brand.getImageUrl())
                    .into(bannerView)
        } else {
            ViewVisibility.hide(bannerView)
        }

        // Product loading searches by the brand name the presenter stored, so it must run only
        // after the brand details have arrived.
        presenter.load()
    }

    companion object {
        @JvmStatic
        fun toggleDescription(activity: BrandPageActivity) = with(activity) {
            expanded = !expanded
            findViewById<TextView>(R.id.brandspage_toggle).text = if (expanded) showLessText else showMoreText
            descriptionView.maxLines = if (expanded) Int.MAX_VALUE else maxCollapsedLines
        }
        /** The brand (its id) that the page shows. */
        const val EXTRA_BRAND_ID = "ExtraBrandId"
    }
}
