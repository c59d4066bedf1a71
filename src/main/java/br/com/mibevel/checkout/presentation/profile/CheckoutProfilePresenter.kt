/*
 * Drives the checkout profile step, using store configuration flags and the current cart to decide
 * whether client data must be sent to the server. init reads CartManager.cart and sets up the
 * buttons; when the cart already has an email, it also shows that email and fills in the form.
 * showClientError validates an entered email and submits a client that carries only that email.
 * showClientData compares edited data against the cart's client and submits only when something
 * differs. submitClient calls CartManager.addClient and refreshes the view from the returned cart,
 * and lastEmail is shared across these methods to suppress repeated submissions.
 */
package br.com.mibevel.checkout.presentation.profile

import android.util.Log
import android.util.Patterns
import analytics.AnalyticsHub
import app.cart.CartMessagesPresenter
import app.util.JsonResponseCallback
import br.com.mibevel.base.utils.SearchHistoryStore
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.ClientUtils
import kotlin.math.min

class CheckoutProfilePresenter(private val view: CheckoutProfileView) : ProfileView {

    /**
     * These configuration flags are read once, on first access, so later changes to the store
     * configuration are not picked up by this presenter.
     */
    private val account: SearchHistoryStore by lazy { SearchHistoryStore(MibevelApplication.getInstance()) }
    private val hasEmailAutoComplete: Boolean by lazy { !StoreConfig.getBoolean(ConfigurationEnum.removeAutocompleteClientEmailOnCheckout) }
    private val hasDocument: Boolean by lazy { StoreConfig.getBoolean(ConfigurationEnum.hasDocument)}
    private val mandatoryDocument: Boolean by lazy { !StoreConfig.getBoolean(ConfigurationEnum.disableMandatoryDocument)}
    private val disableSmartCheckout: Boolean by lazy { StoreConfig.getBoolean(ConfigurationEnum.disableSmartCheckout)}
    private val disableProfileEdit: Boolean by lazy { StoreConfig.getBoolean(ConfigurationEnum.disableCheckoutProfileEdit)}
    private val hasCompanyInformation: Boolean by lazy { StoreConfig.getBoolean(ConfigurationEnum.hasCompanyInfoOnProfile)}

    /**
     * Holds the email last loaded or submitted; an empty value means none.
     */
    private var lastEmail: String = ""

    /**
     * A client counts as complete when first name, last name and phone are present. The document
     * is required only when hasDocument and mandatoryDocument are both set, and corporate fields
     * only for corporate clients when company info is enabled.
     */
    private fun isClientComplete(cart: Cart): Boolean {
        val client = cart.client ?: return false

        when {
            hasDocument && mandatoryDocument && client.document.isNullOrEmpty() -> return false
            client.firstName.isNullOrEmpty() -> return false
            client.lastName.isNullOrEmpty() -> return false
            client.phone.isNullOrEmpty() -> return false
            hasCompanyInformation && client.isCorporate -> when {
                client.corporateDocument.isNullOrEmpty() -> return false
                // Unlike the other fields, a null tradeName passes and only an empty one fails.
                client.tradeName?.isEmpty() == true -> return false
                client.stateInscription.isNullOrEmpty() -> return false
            }
        }

        return true
    }

    private fun loadRecentEmails() {
        if (hasEmailAutoComplete) {
            val emails = account.emails
            // Shows at most the first two stored emails: with five stored, two appear, and with
            // none, an empty list is passed.
            view.showStates(emails.subList(0, min(2, emails.size)))
        }
    }

    override fun showClientData(client: ClientData) {
        val cart = CartManager.cart ?: return

        when {
            // When editing is off, nothing is submitted. A complete client only gets reported
            // through saveToken and has its loading hidden, and an incomplete one is just logged.
            disableProfileEdit || !cart.isCanEditData -> when {
                isClientComplete(cart) -> {
                    cart.saveToken()
                    view.hideLoading()
                }
                else -> Log.d(javaClass.simpleName, "CanEditData is false and Cart Client is not valid")
            }
            else -> {
                var isTheSame = true
                val oldClient = cart.client

                if(oldClient != null) {
                    // The first differing field is enough to mark a change, so this when stops
                    // there. When company info is disabled, its empty first branch skips the
                    // corporate comparison entirely.
                    when {
                        !hasCompanyInformation -> {}
                        client.isCorporate != oldClient.isCorporate -> isTheSame = false
                        client.corporateDocument != oldClient.corporateDocument -> isTheSame = false
                        client.corporateName != oldClient.corporateName -> isTheSame = false
                        client.tradeName != oldClient.tradeName -> isTheSame = false
                        client.stateInscription != oldClient.stateInscription -> isTheSame = false
                    }

                    when  {
                        client.firstName != oldClient.firstName -> isTheSame = false
                        client.lastName != oldClient.lastName -> isTheSame = false
                        // The document is compared only under the same two flags that make it
                        // mandatory in isClientComplete.
                        hasDocument && mandatoryDocument && client.document != oldClient.document -> isTheSame = false
                        client.phone != oldClient.phone -> isTheSame = false
                    }
                }
                // With no existing client, the data is always submitted.
                if (oldClient != null && isTheSame) {
                    cart.saveToken()
                    view.hideLoading()
                    return
                }
                val addClient = AddClient()
                addClient.token = client.token
                addClient.email = client.email
                addClient.newClient = client

                submitClient(addClient)
            }
        }
    }

    override fun showClientError(email: String) {
        when {
            email.isEmpty() -> view.showRegistrationForm()
            // Retyping the last submitted email sends no new request. An empty email opens the
            // registration form and leaves lastEmail unchanged.
            email == lastEmail -> return
            // A malformed email clears the form without sending anything.
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> view.clearForm()
            else -> {
                // This is set before the request; onError resets it so the same email can be sent
                // again.
                lastEmail = email
                if (hasEmailAutoComplete) {
                    account.addEmail(email)
                    loadRecentEmails()
                }

                val client = AddClient()
                client.email = email

                submitClient(client)
            }
        }
    }

    protected fun showCartState(cart: Cart) {
        view.setEditable(true)
        view.fillClientData(cart.client)
        view.setVisible(cart.isLogged)
        // The loading flag is set only when profile editing is allowed for both the store and the
        // cart.
        view.setLoading(!disableProfileEdit && cart.isCanEditData)
    }

    override fun init() {
        val cart = CartManager.cart
        if (cart == null) {
            view.showAddressForm()
            return
        }

        // Next is enabled only when smart checkout is disabled and nobody is logged in.
        view.setNextEnabled(disableSmartCheckout && !ClientUtils.isLogged())
        view.setSaveEnabled(hasCompanyInformation)
        loadRecentEmails()
        view.setEditable(false)

        cart.client?.email?.let {email ->
            if(email.isNotEmpty()) {
                // An email already on the cart counts as submitted, so entering it again triggers
                // no request.
                lastEmail = email

                view.showEmailError(email)
                showCartState(cart)
            }
        }

        view.setCheckboxChecked(!ClientUtils.isLogged())
    }

    private fun submitClient(client: AddClient) {
        view.showLoadingDialog(null)

        // Both stored credit cards are cleared before every client submission.
        var cardController = CardController.getInstance()
        cardController.creditCard1 = null
        cardController.creditCard2 = null

        CartManager.addClient(client, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(cart: Cart) {
                // a first message with code 303 is dropped and the cart stored without messages
                val told303 = cart.messages?.firstOrNull()?.code == 303

                when {
                    told303 -> {
                        cart.setMessages(null)

                        CartManager.updateCart(cart)
                    }
                    else -> CartMessagesPresenter(view, cart)
                }

                cart.saveToken()

                view.dismissLoadingDialog()
                showCartState(cart)
                // Loading is shown first and hidden only for a complete client, so an incomplete
                // client stays in the loading state.
                view.showLoading()

                cart.client?.let { AnalyticsHub.trackClientLoggedIn(it) }

                if (isClientComplete(cart)) {
                    view.hideLoading()
                }
            }

            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showError(error)

                lastEmail = ""
                // The failed email is cleared so it can be retried, and the form is locked against
                // editing.
                view.setEditable(false)
            }
        })
    }

    /**
     * Only forwards the client to AnalyticsHub.trackClientUpdated, and only when data is editable and
     * the client token is non-empty.
     */
    private fun Cart.saveToken() {
        if (isCanEditData) {
            val token = client?.token
            if (!token.isNullOrEmpty()) {
                AnalyticsHub.trackClientUpdated(client)
            }
        }
    }
}
