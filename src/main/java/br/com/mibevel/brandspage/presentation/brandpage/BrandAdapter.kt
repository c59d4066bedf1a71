/*
 * Binds a fixed product list into carousel cards, each showing the product's name and its first
 * image.
 */
package br.com.mibevel.brandspage.presentation.brandpage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.brandspage.R
import br.com.mibevel.provider.model.Product
import com.bumptech.glide.Glide

/**
 * The brand page's carousel: a card per product of the brand, with its image and name.
 */
class BrandAdapter(private val context: Context, private val products: List<Product>) : RecyclerView.Adapter<BrandAdapter.ProductHolder>() {

    /**
     * Holds no view references, so each bind looks its views up again.
     */
    class ProductHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder =
            ProductHolder(LayoutInflater.from(context).inflate(R.layout.item_brand_product, parent, false))

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        val product = products[position]
        holder.itemView.findViewById<TextView>(R.id.item_text).text = product.name
        // A product with null or no images hands Glide a null URL; Glide gets the adapter's
        // context, not the view's.
        Glide.with(context).load(product.images?.firstOrNull()?.url).into(holder.itemView.findViewById<ImageView>(R.id.item_image))
    }
}
