package pickuppoint

import br.com.mibevel.provider.model.DTOShippingPickupPoint
import br.com.mibevel.provider.model.Freight

/**
 * A store to pick a freight group up in: the cart's pickup point, its freight for the group, whether
 * the group has it chosen, and how many of the group's items it can't hand over. Passed between the
 * pickup screens as JSON.
 */
data class PickUpPoint(
    val point: DTOShippingPickupPoint,
    val freight: Freight,
    val selected: Boolean,
    val unavailableCount: Int
)
