package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import br.com.mibevel.base.widget.CorporateProfileFieldsView
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.utils.ui.MibevelBaseActivity
import com.google.gson.Gson
import ui.validateFieldRules

/**
 * A company's registration in a sales channel, from its login's register button: the e-mail and the
 * company's data (the corporate fields the client forms have). The company client goes on as JSON,
 * extra "company_information", to [RegisterAddressSalesChannelActivity], which sends it with its
 * address; once that screen ends with RESULT_OK this one closes too.
 */
class RegisterCompanyInformationSalesChannelActivity : MibevelBaseActivity() {

    private val emailInput: EditText by lazy { findViewById<EditText>(R.id.register_company_email) }

    private val companyInformation: CorporateProfileFieldsView by lazy { findViewById<CorporateProfileFieldsView>(R.id.company_information) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_company_information_sales_channel)
        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.mibevel_saleschannel_register)

        // An empty client: blank fields and no row that folds them away; the company is asked by its CNPJ.
        companyInformation.bindClient(null)
        companyInformation.showCompanyContainer()
        companyInformation.enableRequireCnpjField()
        companyInformation.applyCnpjMask()

        findViewById<View>(R.id.register_company_next).setOnClickListener { openAddress() }
    }

    private fun openAddress() {
        val emailValid = emailInput.validateFieldRules(
            arrayOf<(CharSequence) -> Boolean>({ it.isNotEmpty() }, { Patterns.EMAIL_ADDRESS.matcher(it).matches() }),
            true,
            arrayOf(R.string.profile_email_required, R.string.profile_invalid_email)
        )
        if (!companyInformation.validate(emailValid)) return

        val client = ClientData().also {
            it.email = emailInput.text.toString()
            companyInformation.fillClient(it)
        }
        startActivityForResult(
            Intent(this, RegisterAddressSalesChannelActivity::class.java).putExtra("company_information", Gson().toJson(client)),
            REGISTER_ADDRESS
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REGISTER_ADDRESS && resultCode == Activity.RESULT_OK) finish()
    }

    companion object {
        private const val REGISTER_ADDRESS = 8794
    }
}
