/*
 * Lets the user change a subscription group's payment method: start loads the payment systems
 * available to its order group, and selecting one sends an update that carries only that method.
 * PaymentListCallback writes the loaded list back into the presenter so that later indexes resolve
 * against it. start must run before any selection, because the lateinit subscription is read
 * there.
 */
package app.subscription.payment

import app.subscription.SubscriptionService
import app.subscription.dto.SubscriptionPaymentMethod
import app.subscription.dto.SubscriptionPurchaseSettings
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.choose.ChooseSubscriptionListener
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SubscriptionPaymentPresenter(
        private val view: PaymentView
) : ChooseSubscriptionListener {

    /**
     * Subclassing TypeToken keeps the generic List element type, which a plain class literal would
     * erase, so Gson can parse the JSON array.
     */
    class PaymentListType : TypeToken<List<SubscriptionPaymentMethod>>()

    class PaymentListCallback(type: Type,
                              private val presenter: SubscriptionPaymentPresenter,
                              private val group: DTOSubscriptionGroup) : JsonResponseCallback<List<SubscriptionPaymentMethod>>(type) {
        override fun onError(error: MibevelError) {
            presenter.view.dismissLoadingDialog()
            presenter.view.showError(error)
            presenter.view.close()
        }

        override fun onSuccess(result: List<SubscriptionPaymentMethod>) {
            presenter.view.dismissLoadingDialog()
            presenter.payments = result
            // The preselected entry is the first whose system group and system both equal the
            // group's current settings, or -1 when none matches.
            presenter.view.setPayments(result, result.indexOfFirst {
                it.systemGroup == group.purchaseSettings?.paymentMethod?.systemGroup &&
                        it.system == group.purchaseSettings?.paymentMethod?.system
            })
        }
    }

    private lateinit var subscription: DTOSubscriptionGroup
    private var payments = listOf<SubscriptionPaymentMethod>()

    /**
     * i indexes the payments from the last successful load.
     */
    override fun onSubscriptionSelected(i: Int) {
        val payment = payments[i]
        view.showLoadingDialog(null)
        SubscriptionService.instance.updateSubscriptionGroup(
                DTOSubscriptionGroup(orderGroup = subscription.orderGroup!!, purchaseSettings = SubscriptionPurchaseSettings(paymentMethod = payment)),
                object : JsonResponseCallback<DTOSubscriptionGroup>(DTOSubscriptionGroup::class.java) {
                    override fun onError(error: MibevelError) {
                        view.dismissLoadingDialog()
                        view.showError(error)
                    }

                    override fun onSuccess(group: DTOSubscriptionGroup) {
                        view.dismissLoadingDialog()
                        view.showSubscriptionGroup(group)
                    }
                }
        )
    }

    fun start(subscription: DTOSubscriptionGroup) {
        this.subscription = subscription
        view.showLoadingDialog(null)
        // A missing order group is sent as an empty string here, whereas selection asserts it is
        // non-null.
        SubscriptionService.instance.listPaymentSystems(subscription.orderGroup ?: "", PaymentListCallback(PaymentListType().type, this, subscription))
    }

}
