/*
 * Splits cart items into one group per seller id, keeping the first-seen seller name. Each group
 * then resolves its selected freight and subgroup chain.
 */
package br.com.mibevel.provider.model

class FreightBySellerV2: FreightByGroup() {
  var sellerId: String? = null
  var sellerName: String? = null

  companion object {
    fun create(cart: Cart): List<FreightBySellerV2> {
      return create(cart.items?: emptyList(), cart.shipping?.allFreights?: emptyList())
    }

    fun create(products: List<CartItem>, allFreight: List<Freight>): List<FreightBySellerV2> {
      val list = mutableListOf<FreightBySellerV2>()

      // Items with the most freight ids come first, and a null list counts as zero.
      products.sortedByDescending { it.freightIds?.size ?: 0 }
        .forEach { item ->
          val seller = list.firstOrNull { it.sellerId == item.sellerId }
            ?: FreightBySellerV2()
              .also {
                it.sellerId = item.sellerId
                it.sellerName = item.sellerName
                list.add(it)
              }

          seller.addProduct(item, allFreight)
        }

      list.forEach { it.updateSelectedFreight() }

      return list
    }
  }
}
