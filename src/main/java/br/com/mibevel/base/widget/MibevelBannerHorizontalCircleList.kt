/*
 * Horizontal, scrollable row of circular banners under a title. Only banners whose
 * showHorizontalProductList() is true are passed to the adapter. The widget is the adapter's
 * RedirectListener and relays each redirect to the listener set through setListener.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.AdapterBannerHorizontalCircle
import br.com.mibevel.provider.model.BannerList
import br.com.mibevel.provider.model.Redirect

class MibevelBannerHorizontalCircleList(context: Context) : FrameLayout(context), BannerBinder.RedirectListener {

    /**
     * Created lazily with this view as its redirect callback. The init block's first access is
     * what builds it.
     */
    private val adapter by lazy { AdapterBannerHorizontalCircle(this) }
    private val title by lazy { findViewById<MibevelTitle>(R.id.title) }

    /**
     * setListener must run before any banner is tapped; otherwise onRedirect throws because this
     * lateinit is still unset.
     */
    private lateinit var listener: BannerBinder.RedirectListener

    init {
        View.inflate(context, R.layout.view_banner_horizontal_circle_list, this)
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@MibevelBannerHorizontalCircleList.adapter
        }
    }

    fun showBanners(banners: BannerList) {
        title.setTitle(banners.title)
        adapter.setBanners(banners.banners.filter { it.showHorizontalProductList() })
    }

    override fun onRedirect(redirect: Redirect?) {
        listener.onRedirect(redirect)
    }

    fun setListener(listener: BannerBinder.RedirectListener) {
        this.listener = listener
    }
}
