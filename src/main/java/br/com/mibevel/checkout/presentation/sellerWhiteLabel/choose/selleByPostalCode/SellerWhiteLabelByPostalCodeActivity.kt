/*
 * Asks the user for a postal code before continuing. Consult checks the field, then sends a PATCH
 * to `/sessions/location/<code>`. On success, `PostalCodeSaveCallback` stores the code and calls
 * `showSellers`, which redirects home. A store-map button is always wired. A "don't know" link,
 * visible only when the store config marks the code as required, opens an SMS composer.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import br.com.mibevel.checkout.R
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.Service
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import extensions.fromJsonObject
import app.model.postalcode.SellerConfig
import app.redirect.redirect
import ui.gone
import ui.show
import fields.DocumentField

class SellerWhiteLabelByPostalCodeActivity : MibevelBaseActivity(), SellerByPostalCodeNavView {

    /**
     * The presenter wraps this activity so that the save callback can call `showSellers`.
     */
    private val presenter = SellerWhiteLabelPresenter(this)

    /**
     * Lazy, so the field helper is built on first use, after `setContentView` has inflated the
     * input.
     */
    private val txtViewPostalCode by lazy { DocumentField.DocumentFieldHelperBuilder.create().setField(findViewById(R.id.select_postal_code_input)) }

    private val btnConsult by lazy { findViewById<MibevelButton>(R.id.select_postal_code_button_consult) }

    private val btnSwlFind by lazy { findViewById<MibevelButton>(R.id.select_postal_code) }

    private val tvSwlNoPostalCode by lazy { findViewById<MibevelTextView>(R.id.select_postal_code_not_know) }

    /**
     * Null when there is no config JSON or no `required` value. Callers treat null like false.
     */
    private val postalCodeIsRequired: Boolean? by lazy {
        val configJson = StoreConfig.getJson(ConfigurationEnum.sellerWhitLabelConfig)
        val config = configJson?.fromJsonObject(SellerConfig::class.java)
        config?.required
    }

    /**
     * `onConsultClicked` runs the same checks and request as a real tap on Consult.
     */
    companion object {
        const val NO_STATE = 0
        @JvmStatic
        fun onConsultClicked(activity: SellerWhiteLabelByPostalCodeActivity) = activity.btnConsult.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mibevel_act_postal_code_selection)
        setDisplayHomeAsUpEnabled(false)

        // Only an explicit true shows the link. Both false and null hide it.
        if (postalCodeIsRequired == true)
            tvSwlNoPostalCode.show()
        else
            tvSwlNoPostalCode.gone()

        tvSwlNoPostalCode.setOnClickListener {
            val str = getString(R.string.select_postal_code_sms_url)
            val sendIntent = Intent(Intent.ACTION_SENDTO).apply {
                // Adds the `smsto:` scheme only when it is missing. For example, `"12345"` becomes
                // `"smsto:12345"`, while `"smsto:12345"` stays unchanged.
                data = Uri.parse(if (str.startsWith("smsto")) str else "smsto:$str")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(sendIntent)
        }

        btnSwlFind.setOnClickListener {
            redirect(this, ModuleName.STORE_MAP, null)
        }

        txtViewPostalCode.setRequired(true)
        btnConsult.setOnClickListener {
            // The order matters. An empty field gets the "cannot be empty" error without reaching
            // `validate`. A non-empty value that fails `validate` gets the invalid-postal-code
            // error. No request is sent in either case.
            when {
                txtViewPostalCode.text.isNullOrEmpty() -> txtViewPostalCode.editText.error = context.getString(R.string.common_field_cannot_be_empty)

                txtViewPostalCode.validate(true) -> {
                    val cep = txtViewPostalCode.text
                    // The postal code travels in the URL path and the body is null. That same text
                    // is what the callback stores on success.
                    Service.patch(
                            MibevelServiceConfig.url + "/sessions/location/" + cep,
                            null,
                            PostalCodeSaveCallback(presenter, cep)
                    )
                }

                else -> txtViewPostalCode.editText.error = context.getString(R.string.common_error_invalid_postal_code)
            }
        }
    }

    /**
     * Passes this activity's own intent on to the home redirect.
     */
    override fun showSellers() {
        redirect(context, ModuleName.HOME, intent)
    }


}
