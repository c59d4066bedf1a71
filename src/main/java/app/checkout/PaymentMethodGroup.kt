/*
 * Holds one group of payment options with its selection, order and expansion state; the icon is a
 * JVM transient field, so serializers that honor that skip it.
 */
package app.checkout

import android.graphics.drawable.Drawable
import br.com.mibevel.provider.model.PaymentMethod

class PaymentMethodGroup(
    val id: Int,
    val name: String,
    val description : String?,
    var isSelected: Boolean,
    val order: Int,
    val isExpanded: Boolean,

    val paymentMethod: PaymentMethod?,
    val methods: List<PaymentMethodOption>,
    @Transient val icon: Drawable?
) {

}
