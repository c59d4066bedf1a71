package product.seller

import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Seller
import br.com.mibevel.provider.model.Sku

object ProductSkuHelper {

    /**
     * Seleciona o seller de preço válido dentre todos os sellers do sku, caso não encontre retorna um seller default
     * com preço igual a zero.
     *
     * @param sku Sku que contém todos os sellers.
     * @return seller com preço válido (> 0.0).
     */
    fun findPricedSeller(sku: Sku): Seller {
        // This zero-price fallback is returned only when no seller has a positive price.
        val seller = Seller().apply { Price = 0.0f }
        // Returns the first seller in list order whose price is positive, not the cheapest one.
        sku.sellers.forEach { if (it.Price > 0) return it }
        return seller
    }

    /**
     * Selecionar o sku que contem algum seller com estoque > 0 e com preço > 0. Se nenhum sku atender essa regra entã
     * retorna o primeiro sku.
     */
    fun selectDefaultSku(product: Product): Sku {
        // Needs at least one sku, since an empty list throws here. When several skus share the
        // lowest order, the first one wins.
        val firstSku = product.skus[0]
        // Buscar todos os sku com estoques > 0 e preço > 0
        val handlesSkus: List<Sku> = product.skus
            .filter { sku: Sku ->
                sku.sellers.any { seller: Seller -> seller.Quantity > 0 && seller.Price > 0 }
            }

        // Pegar o de menor orderSku
        return handlesSkus.minByOrNull { it.order } ?: firstSku
    }
}
