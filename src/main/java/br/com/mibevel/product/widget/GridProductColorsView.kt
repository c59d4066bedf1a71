/*
 * Shows up to five color swatches for a product in a grid cell. `bindProduct` clears the swatch
 * row, then picks the product's first ordered variation whose type is 2. It walks the SKUs
 * collecting distinct lowercase color values and inflates one `ImageView` per available color.
 * Each swatch loads its image from a store-configured color-to-URL map when the color has an
 * entry. The row is looked up lazily, so it is only read after `init` has inflated the layout.
 */
package br.com.mibevel.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import br.com.mibevel.product.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.singleton.StoreConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale

class GridProductColorsView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    private val parent: LinearLayout by lazy {
        this.findViewById<LinearLayout>(R.id.grid_product_colors_parent)
    }

    private val isViewEnabled: Boolean by lazy {
        StoreConfig.getBoolean(ConfigurationEnum.showProductColorInGridProduct)
    }

    init {
        View.inflate(context, R.layout.widget_grid_product_colors, this)
    }

    fun bindProduct(product: Product?) {

        // Clearing first means a rebind drops swatches from an earlier product, even when one of
        // the early returns below fires.
        parent.removeAllViews()

        product?.skus ?: return
        val variation = product.OrderedVarations?.firstOrNull {
            it.type == 2
        } ?: return

        // Each SKU whose color has not yet been added uses one of these five slots before its
        // availability is checked.
        var limit = 5

        // The config is round-tripped through Gson to get a typed string map; when the config is
        // absent, swatches are still added but get no image.
        val colorImages: Map<String, String> = if (StoreConfig.getObjectAny(ConfigurationEnum.productVariationColorImages) == null) {
            emptyMap()
        } else {
            val configMap = StoreConfig.getJsonAsMap(ConfigurationEnum.productVariationColorImages)
            Gson().fromJson(Gson().toJson(configMap), ColorMapTypeToken().type)
        }

        val addedColors = arrayListOf<String>()

        for (s in product.skus) {
            if (limit <= 0)
                break
            if (s == null)
                continue
            // Takes the first value listed under the variation's name, lowercased in the default
            // locale; SKUs without one are skipped.
            val color = s.variations?.get(variation.name)?.get(0)?.lowercase(Locale.getDefault()) ?: continue
            if (addedColors.contains(color))
                continue
            limit--
            if (!s.isAvailable())
                continue

            addedColors.add(color)

            val image = LayoutInflater.from(context).inflate(R.layout.widget_grid_product_colors_image, this, false) as ImageView

            parent.addView(image)
            // A color with no configured URL keeps its swatch in the row, showing only what the
            // inflated layout provides.
            if (!colorImages.containsKey(color))
                continue
            val surl = colorImages[color]

            Glide.with(image).load(surl)
                    .apply(RequestOptions().placeholder(R.drawable.placeholder_grid_color)).into(image)
        }
    }

    /**
     * The subclass captures the generic `Map<String, String>` type so Gson can deserialize into
     * it.
     */
    private class ColorMapTypeToken : TypeToken<Map<String, String>>() {}

}
