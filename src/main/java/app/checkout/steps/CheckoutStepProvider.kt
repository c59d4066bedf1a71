/*
 * Maps checkout step positions 0 to 3 to the screen, label, icon and completion check of the
 * profile, delivery, payment and resume steps. Callers pass the same position to each method, so
 * the four when blocks must stay aligned. Positions outside 0..3 give null, false, R.string.empty
 * and a fallback icon. Store country and feature flags are read from StoreConfig, and readiness is
 * judged from the Cart passed in.
 */
package app.checkout.steps

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.callbacks.CartItemProvider
import app.shoppinglist.CheckoutResumeFragment
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.checkout.presentation.address.CheckoutAddressFragment
import br.com.mibevel.checkout.presentation.payment.CheckoutPaymentFragment
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileChileFragment
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileEcuadorFragment
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileFragment
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CountryCode
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseFragment

class CheckoutStepProvider(private val context: Context): CartItemProvider {

    /**
     * These are read once at construction, so this instance does not see a later change of store
     * country. isEcuador is tested before isChile.
     */
    private val isEcuador = StoreConfig.storePreferenceData?.countryCode == CountryCode.ECU.name
    private val isChile = StoreConfig.storePreferenceData?.countryCode == CountryCode.CHL.name

    override fun getViewHolder(position: Int): MibevelBaseFragment? {

        return when(position) {

            0 -> {

                if(isEcuador) {

                    CheckoutProfileEcuadorFragment()
                } else if(isChile) {

                    CheckoutProfileChileFragment()
                } else {

                    CheckoutProfileFragment()
                }
            }
            1 -> CheckoutAddressFragment()
            2 -> CheckoutPaymentFragment()
            // The resume screen gets an empty Bundle rather than null arguments.
            3 -> CheckoutResumeFragment().apply { arguments = Bundle() }
            else -> null
        }
    }

    override fun canAddToCart(position: Int, cart: Cart): Boolean {

        return when(position) {

            0 -> {

                // A document is required only when hasDocument is on and disableMandatoryDocument
                // is off. With hasDocument off, the step passes even if the document field is
                // empty.
                val isDocumentRequired = StoreConfig.getBoolean(ConfigurationEnum.hasDocument)
                        && !StoreConfig.getBoolean(ConfigurationEnum.disableMandatoryDocument)

                // Without client data, the profile step is never complete.
                val client = cart.client ?: return false


                val hasDocument = !isDocumentRequired || !TextUtils.isEmpty(client.document)


                !TextUtils.isEmpty(client.firstName)
                        && !TextUtils.isEmpty(client.lastName)
                        && !TextUtils.isEmpty(client.phone)
                        && hasDocument
            }
            1 -> {

                val address = cart.shipping?.selectedAddress ?: return false

                val street = address.street.isNullOrEmpty()
                val number = address.number.isNullOrEmpty()
                val state = address.state.isNullOrEmpty()
                // Neighborhood is not required when isEcuador. For other stores, an empty
                // neighborhood fails the step.
                val district = if(isEcuador) { false } else { address.neighborhood.isNullOrEmpty() }


                val hasAllFields = !street && !number && !state && !district

                if (!hasAllFields) return false


                // A complete address is not enough on its own: the cart also needs at least one
                // seller freight group.
                val freightsBySeller = FreightBySellerV2.create(cart)


                // Every seller group must hold a valid selection, and an empty list fails the
                // step.
                freightsBySeller.isNotEmpty() && freightsBySeller.all { it.isSelectedValidRecursive() }
            }
            // The payment repository decides, for this cart, whether the payment step is complete.
            2 -> CheckoutPaymentHelper.getPaymentRepository().isCardPaymentAllowed(cart)
            // The resume step has nothing to fill in, so it counts as complete.
            3 -> true
            else -> false
        }
    }

    override fun getLabel(position: Int): String {

        // Unknown positions fall back to R.string.empty instead of throwing.
        return context.getString(when(position) {

            0 -> R.string.checkout_profile
            1 -> R.string.checkout_delivery
            2 -> R.string.checkout_payment
            3 -> R.string.checkout_resume
            else -> R.string.empty
        })!!
    }

    override fun getIcon(position: Int): Drawable {

        // ContextCompat.getDrawable returns null when the drawable cannot be loaded, and the !!
        // turns that into a NullPointerException.
        return ContextCompat.getDrawable(context, when(position) {

            0 -> R.drawable.ic_person
            1 -> R.drawable.ic_gps
            2 -> R.drawable.ic_credit_card_white
            3 -> R.drawable.ic_payment_summary
            else -> R.drawable.ic_product_not_found
        })!!
    }

    /**
     * Nothing is cached here, so there is nothing to reload.
     */
    override fun refresh() = Unit
}
