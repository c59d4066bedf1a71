/*
 * Splits cart items into a chain of freight groups linked by subgroup. The first item with a
 * chosen freight fixes this level's selected option, and items with any other choice move down the
 * chain. Feed items through addProduct first, which gathers their usable freights, then call
 * updateSelectedFreight to rebuild selected and the subgroup below it. toList flattens the chain,
 * and isSelectedValidRecursive requires every level's selection to pass.
 */
package br.com.mibevel.provider.model

open class FreightByGroup {
  var selected: Freight? = null
  var subgroup: FreightByGroup? = null
  var available: MutableList<Freight> = mutableListOf()
  var products: MutableList<CartItem> = mutableListOf()

  fun addProduct(product: CartItem, allFreight: List<Freight>) {
    products.add(product)

    // Freight ids already in available are skipped, as are ids missing from allFreight.
    product.freightIds?.forEach { id ->
      if (available.none { it.id == id }) {
        allFreight.firstOrNull { it.id == id }
          ?.let {
            available.add(it)
          }
      }
    }
  }

  fun getProductsWithSelectedFreight(): List<CartItem> {
    return if (subgroup == null) {
      products
    } else {
      // Once a subgroup exists, items with other choices belong to it and are filtered out here.
      products.filter {
        it.selectedFreightId == selected?.id
      }
    }
  }

  fun isSelectedValid(): Boolean {
    return selected?.isSelectedValid() ?: false;
  }
  fun isSelectedValidRecursive(): Boolean {
    return isSelectedValid() && (subgroup?.isSelectedValidRecursive() ?: true)
  }

  fun toList(): List<FreightByGroup> {
    val list = mutableListOf<FreightByGroup>()

    var element: FreightByGroup? = this

    while (element != null) {
      list.add(element)
      element = element.subgroup
    }

    return list
  }

  fun updateSelectedFreight() {
    // Example: chosen ids A, B, A give selected A and a subgroup holding only the B item.
    val item = products.firstOrNull { it.selectedFreightId != null }
    val selectedFreightId = item?.selectedFreightId
    if (selectedFreightId == null) {
      selected = null
      return
    }
    selected = available.firstOrNull { it.id == selectedFreightId }?.deepclone()

    if (selected?.availableDeliveryWindows?.isNotEmpty() == true) {
      selected?.selectedDeliveryWindows = selected?.availableDeliveryWindows?.firstOrNull { deliveryWindow ->
        deliveryWindow.id == item?.selectedDeliveryWindowId
      }
    }

    subgroup = createGroup(products, available, selectedFreightId);
  }

  companion object {
    fun createGroup(products: List<CartItem>, allFreight: List<Freight>, ignoreFreightId: String): FreightByGroup? {
      val group = FreightByGroup()
      products
        .filter { it.selectedFreightId != ignoreFreightId }
        .forEach { group.addProduct(it, allFreight) }
      // An empty group ends the recursion started by updateSelectedFreight.
      if (group.products.isEmpty()) {
        return null
      }
      group.updateSelectedFreight()
      return group;
    }
  }
}
