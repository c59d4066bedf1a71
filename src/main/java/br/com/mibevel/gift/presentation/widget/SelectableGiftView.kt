/*
 * Renders one selectable gift row, with a title, a 40dp image and a checkbox, inflated from a
 * layout into this FrameLayout. bindItem fills the row from a CartItem, and the listener passed to
 * setCheckListener receives the checkbox's toggles.
 */
package br.com.mibevel.gift.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import br.com.mibevel.gift.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.widget.MibevelCheckBox
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import drawable.DashedStrokeDrawable
import metrics.dp

internal class SelectableGiftView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    /**
     * These lookups are lazy so they run only after init has inflated the layout that holds these
     * ids.
     */
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.gift_selection_item_title) }
    private val imageView: ImageView by lazy { findViewById<ImageView>(R.id.gift_selection_item_image) }
    private val checkBox: MibevelCheckBox by lazy { findViewById<MibevelCheckBox>(R.id.gift_selection_item_checkbox) }

    init {
        View.inflate(context, R.layout.mibevel_item_gift, this)
        if (StoreConfig.getBoolean(ConfigurationEnum.showDashedStrokeInGift))
            findViewById<View>(R.id.stroke).background = DashedStrokeDrawable()
    }

    fun clearSelection() {
        this.checkBox.isChecked = false
    }

    fun bindItem(item: CartItem) {
        // Setting isChecked calls any attached OnCheckedChangeListener when the state changes, so
        // binding with a listener already in place reports it as a toggle.
        this.checkBox.isChecked = item.isSelected
        this.titleView.text = item.name
        val logo = item.image?.getUrl(40.dp, 40.dp)

        // A missing image or empty URL falls back to the default drawable without starting a Glide
        // load.
        if (logo.isNullOrEmpty()) {
            this.imageView.setImageResource(R.drawable.ic_default)
        } else {
            Glide.with(context)
                    .load(logo)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_default))
                    .into(this.imageView)
        }
    }

    fun setCheckListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.checkBox.setOnCheckedChangeListener(listener)
    }
}
