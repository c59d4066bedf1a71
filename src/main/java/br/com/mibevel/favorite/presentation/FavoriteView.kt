/*
 * Builds a card that inflates the favorite layout and shows itself only when the store setting for
 * favorites on the cart screen is on. It fills the parent's width, with 8 dp top and side margins,
 * a 1 dp elevation and square corners.
 */
package br.com.mibevel.favorite.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import br.com.mibevel.album.lookbook.presentation.cover.DelegatingClickListener
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import util.DensityUtils

class FavoriteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardView(context, attrs, defStyleAttr) {

    companion object {
        const val START_OFFSET = 0
    }

    init {

        inflate(context, R.layout.lb_mibevel_favorite, this)
        visibility = if (StoreConfig.getBoolean(ConfigurationEnum.showFavoriteOnCartScreen)) View.VISIBLE else View.GONE
        setOnClickListener(DelegatingClickListener(
                context,
                16
        ))

        // The layout params must be assigned first, because the next step casts them;
        // FrameLayout.LayoutParams is a MarginLayoutParams, so the cast succeeds.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val margin = DensityUtils.dpToPx(8)
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = margin
            leftMargin = margin
            rightMargin = margin
        }

        cardElevation = DensityUtils.dpToPx(1).toFloat()
        // A zero radius overrides the card's default rounded corners.
        radius = 0f
    }
}
