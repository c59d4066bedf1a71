package moduleviews

import android.view.View
import android.view.ViewGroup
import br.com.mibevel.provider.model.Product

/**
 * A module's section of the product screen for this product; null when it has none to show.
 * selected is true when the section is the first one shown.
 */
interface ProductDetailViewProvider {
    fun getProductDetailView(parent: ViewGroup, product: Product, selected: Boolean): View?
}
