/*
 * Redirect that opens CustomerCreditActivity, attaching a GiftCard under "ExtraSpecialGiftCard" or
 * a PaymentMethodGroup under "Payment_Option" through IntentExtras; other args leave the intent
 * without extras. Unlike most controllers here, this class is not open.
 */
package br.com.mibevel.base.controller

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import app.checkout.PaymentMethodGroup
import br.com.mibevel.checkout.presentation.customerCredit.CustomerCreditActivity
import br.com.mibevel.provider.model.GiftCard
import br.com.mibevel.redirect.utils.DefaultRedirect
import ui.IntentExtras

@Keep
class CustomerCreditController : DefaultRedirect() {

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        val intent = Intent(context, CustomerCreditActivity::class.java)
        // GiftCard is checked first, so an object that is both types is stored only as the gift
        // card.
        if (args is GiftCard) {
            IntentExtras.putExtra(intent, "ExtraSpecialGiftCard", args)
        } else if (args is PaymentMethodGroup) {
            IntentExtras.putExtra(intent, "Payment_Option", args)
        }
        return intent
    }
}
