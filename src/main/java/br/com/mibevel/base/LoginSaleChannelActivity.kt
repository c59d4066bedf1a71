/*
 * Sales channel login screen: it clears and reloads the cart, validates the email and password
 * fields, and sends the login to ClientService with a LoginSaleChannelClientHandler bound to this
 * activity. onClientValidated is the static entry that takes the resulting ClientData; only a
 * validated client is saved, has its device registered and has its token added to the cart. After
 * the cart accepts the client, the current sales channel is stored, the home module is opened and
 * the activity finishes with RESULT_OK. The logo comes from the SalesChannelLogo configuration.
 */
package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.widget.ImageView

import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.AddClient
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.LoginBody
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.saleschannel.utils.manager.SalesChannelHelper
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.base.DeviceUtil
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelEditText
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.utils.SearchHistoryStore
import br.com.mibevel.base.utils.PasswordVisibilityToggle
import app.util.JsonResponseCallback
import mibevel.client.api.ClientService
import com.bumptech.glide.Glide
import app.redirect.openRedirect

/**
 * Subclasses can reuse attemptLogin but cannot replace onCreate, which is final.
 */
open class LoginSaleChannelActivity : MibevelBaseActivity() {

    /**
     * Both fields are set in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emailField: MibevelEditText

    private lateinit var passwordField: MibevelEditText

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_login)

        showLoadingDialog()

        CartManager.run {
            this.clearCart()
            this.refreshCart(object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onSuccess(value: Cart) {
                    dismissLoadingDialog()
                }

                // If the cart cannot be refreshed, the error is shown and the screen closes, so no
                // login is attempted without a cart.
                override fun onError(e: MibevelError) {
                    showError(e)
                    finish()
                }
            })
        }

        val logo = findViewById<ImageView>(R.id.iv_l_logo)
        emailField = findViewById(R.id.met_l_email)
        passwordField = findViewById(R.id.met_l_password)
        val btLogin = findViewById<MibevelButton>(R.id.bt_l_login)
        val btRegister = findViewById<MibevelButton>(R.id.bt_register)

        btLogin.setOnClickListener { attemptLogin() }

        btRegister.setOnClickListener {
            startActivity(
                    Intent(this, RegisterCompanyInformationSalesChannelActivity::class.java)
            )
        }

        /**
         * Show / Hide Password
         */
        val passwordToggleView = findViewById<ImageView>(R.id.iv_password_show_hide)

        PasswordVisibilityToggle(this, passwordField, passwordToggleView)

        // TextUtils.isEmpty treats null and empty alike, so Glide only runs when a logo value is
        // configured.
        val conf = StoreConfig.getInstance(this).getString(ConfigurationEnum.SalesChannelLogo)

        if (!TextUtils.isEmpty(conf)) {
            Glide.with(this).load(conf).into(logo)
        }
    }

    /**
     * Checks stop at the first failure, and each field that passes has its error cleared. For
     * example, "user@" fails the email pattern, so the password is not checked and no request is
     * sent. The text is not trimmed, so surrounding spaces also fail the pattern.
     */
    protected fun attemptLogin() {

        if (TextUtils.isEmpty(emailField.text) || !Patterns.EMAIL_ADDRESS.matcher(emailField.text).matches()) {
            emailField.error = getString(R.string.warning_clients_required_fields_email)
            return
        } else
            emailField.error = null

        if (TextUtils.isEmpty(passwordField.text)) {
            passwordField.error = getString(R.string.warning_clients_required_fields_password)
            return
        } else
            passwordField.error = null

        val loginRequest = LoginBody().apply {
            setEmail(emailField.text.toString())
            setPassword(passwordField.text.toString())
        }

        // The email is stored and added to history before the request, so both keep it even when
        // the login fails.
        MibevelConfig.clientEmail = emailField.text.toString()
        SearchHistoryStore(this).addEmail(emailField.text.toString())

        showLoadingDialog()

        MibevelUtils.hideSoftKeyboard(this, emailField)

        ClientService.getInstance().login(
                loginRequest,
                LoginSaleChannelClientHandler(this)
        )
    }

    companion object {
        @JvmStatic
        fun onClientValidated(activity: LoginSaleChannelActivity, data: ClientData) {
            // A null or false isValidated leaves the activity unchanged.
            if (data.isValidated == true) activity.addClientToCart(data)
        }
    }

    /**
     * Client data and device are stored before the cart call, so they remain saved if addClient
     * fails.
     */
    private fun addClientToCart(data: ClientData) {
        showLoadingDialog()
        ClientUtils.save(data)
        DeviceUtil.addDevice(this, data)

        val addClientBody = AddClient().apply {
            this.token = data.token
        }

        CartManager.addClient(
                addClientBody,
                object : JsonResponseCallback<Cart>(Cart::class.java) {
                    override fun onSuccess(value: Cart) {
                        dismissLoadingDialog()
                        // The channel waited for this login to be kept (SalesChannelHelper: REQUIRE_LOGIN).
                        MibevelServiceConfig.salesChannel?.let { SalesChannelHelper.saveSalesChannel(it) }
                        openRedirect(context, ModuleName.HOME)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    // The activity stays open so the user can try again.
                    override fun onError(e: MibevelError) {
                        dismissLoadingDialog()
                        showError(e)
                    }
                }
        )
    }
}
