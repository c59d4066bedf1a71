/*
 * A FrameLayout that inflates a form of company fields (document, legal name, trade name, state
 * inscription, phone) inside a container that a clickable header expands and collapses. bindClient
 * loads a ClientData into the inputs and fillClient writes them back, copying them only while the
 * view is enabled and the container is shown. A checkbox stands for "no state inscription": it
 * swaps the inscription text for a fixed string and locks the input. Three validation methods
 * check different sets of fields. Each returns the caller's defaultState unchanged while the
 * container is hidden.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import br.com.mibevel.utils.ui.widget.MibevelCheckBox
import br.com.mibevel.utils.ui.widget.MibevelEditText
import com.google.android.material.textfield.TextInputLayout
import fields.DocumentField
import ui.hide
import ui.isVisible
import ui.show
import ui.validateField
import ui.validateFields

class CorporateProfileFieldsView (context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
  /**
   * Each child is looked up on first access, so none of these may be read before the inflate in
   * init has run.
   */
  private val companyContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.company_container) }
  private val insertCompanyCheck: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.insert_company_check) }
  private val companyDocument: MibevelEditText by lazy { findViewById<MibevelEditText>(R.id.company_document) }
  private val documentEnterprise: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.document_enterprise_input_layout) }
  private val companyRealName: EditText by lazy { findViewById<EditText>(R.id.company_real_name) }
  private val companyRealNameInputLayout: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.company_real_name_input_layout) }
  private val companyTradeMarkName: EditText by lazy { findViewById<EditText>(R.id.company_trade_mark_name) }
  private val companyTradeMarkNameInput: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.company_trade_mark_name_input) }
  private val companyStateInscription: EditText by lazy { findViewById<EditText>(R.id.company_state_inscription) }
  private val companyStateInscriptionInputLayout: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.company_state_inscription_input_layout) }
  private val companyStateInscriptionCheckBox: MibevelCheckBox by lazy { findViewById<MibevelCheckBox>(R.id.company_state_inscription_check_box) }
  private val phoneEnterprise: MibevelEditText by lazy { findViewById<MibevelEditText>(R.id.phone_enterprise) }
  private val phoneEnterpriseInput: TextInputLayout by lazy { findViewById<TextInputLayout>(R.id.phone_enterprise_input) }
  /**
   * All four masks are read once, at construction. Any of them may be null, and a null mask
   * changes or skips the checks that use it.
   */
  private val documentMask: String? = DocumentField.DocumentFieldHelperBuilder.masks().documentMask
  private val phoneMask: String? = DocumentField.DocumentFieldHelperBuilder.masks().phoneMask
  private val stateInscriptionMask: String? = DocumentField.DocumentFieldHelperBuilder.masks().stateInscriptionMask
  private val taxIdMask: String? = DocumentField.DocumentFieldHelperBuilder.masks().taxIdMask
  private val iconArrow: ImageView by lazy { findViewById<ImageView>(R.id.icon_arrow) }
  /**
   * Stays false until enableWarning is called. While true, collapsing the container from the
   * header needs confirmation in a dialog.
   */
  private var warningEnabled = false

  val corporateDocument: String
    get() = this.companyDocument.text.toString()

  val corporateName: String
    get() = this.companyRealName.text.toString()

  val stateInscription: String
    get() = this.companyStateInscription.text.toString()

  val tradeName: String
    get() = this.companyTradeMarkName.text.toString()

  /**
   * fillClient relies on this. Disabling the view or collapsing the container makes it false, and
   * then the client's company fields are nulled.
   */
  val isCorporate:Boolean
    get() = isEnabled && companyContainer.isVisible()

  init {
    // The layout must be inflated before the listeners below, because the lazy lookups only find
    // children that already exist.
    View.inflate(context, R.layout.view_corporate_profile_fields, this)
    insertCompanyCheck?.setOnClickListener { toggleCompanyContainer(context) }
    companyStateInscriptionCheckBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
      override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        applyCheckedState(isChecked)

      }
    })
  }

  /**
   * Checked writes the fixed "doesn't have" string into the input and disables it. Unchecked
   * clears the input and enables it again. The fixed string is what fillClient stores, and
   * bindClient matches that same string to tick the box again.
   */
  fun applyCheckedState (isChecked: Boolean) {
    if (isChecked) {
      companyStateInscription?.let {
        it.setText(R.string.company_state_register_doesnt_have)
        companyStateInscription.setEnabled(false)
      }
    } else {
      companyStateInscription?.let {
        it.text = null
        companyStateInscription.setEnabled(true)
      }
    }

  }

  /**
   * Passes the flag down to the inputs, the header and the checkbox, which also changes
   * isCorporate and so what fillClient writes.
   */
  override fun setEnabled (enabled: Boolean) {
    super.setEnabled(enabled)
    companyDocument.setEnabled(enabled)
    companyRealName.setEnabled(enabled)
    companyTradeMarkName.setEnabled(enabled)
    companyStateInscription.setEnabled(enabled)
    insertCompanyCheck.setEnabled(enabled)
    companyStateInscriptionCheckBox.setEnabled(enabled)
  }

  fun fillClient(client: ClientData) {
    // When this is false, the company fields are set to null instead of being copied.
    client.isCorporate = isCorporate
    if (client.isCorporate) {
      client.corporateDocument = corporateDocument
      client.corporateName = corporateName
      client.stateInscription = stateInscription
      client.tradeName = tradeName
      // The phone is read through a string template, so the Editable becomes a String, as the
      // getters above do for the other fields.
      client.corporatePhone = "${phoneEnterprise.text}"
    } else {
      client.corporateDocument = null
      client.corporateName = null
      client.stateInscription = null
      client.tradeName = null
      client.corporatePhone = null
    }
  }

  /**
   * Hidden container: show it with the up arrow. Shown with warning enabled: open a dialog and
   * collapse only on confirm. Shown without warning: collapse at once. Collapsing leaves the field
   * texts as they are.
   */
  private fun toggleCompanyContainer (context: Context) {
    if(!companyContainer.isVisible()) {
      iconArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_up_black))
      companyContainer.show()
    } else if (warningEnabled) {
      val dialogAlert = MibevelDialog(context,MibevelDialog.Type.WARNING)
      with(dialogAlert) {
        setTitle(R.string.information)
        setMessageRes(R.string.company_clean_message)
        setPositiveButtonTextRes(R.string.confirm)
        setSecondaryButtonTextRes(R.string.cancel)
        // Confirm collapses the container and flips the arrow. Cancel only dismisses the dialog,
        // so the container stays open.
        setPositiveButtonListener { dialogAlert?.let {
          iconArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black))
          companyContainer.hide()
          it.dismiss()
        } }
        setSecondaryButtonListener { dialogAlert.dismiss() }
        show()
      }
    } else {
      iconArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black))
      companyContainer.hide()
    }
  }

  /**
   * A non-empty corporate document is the sign that the client has company data. Otherwise all
   * five inputs are cleared and the header is hidden. The checkbox is left alone in that case, and
   * neither branch opens the container.
   */
  fun bindClient (clientData: ClientData?) {
    val cpf: String? = clientData?.corporateDocument
    val name: String? = clientData?.corporateName
    val tradeMarkName: String? = clientData?.tradeName
    val stateInscription: String? = clientData?.stateInscription
    val phone: String? = clientData?.corporatePhone
    if (cpf?.isNotEmpty() == true ) {
      companyDocument.setText(cpf)
      companyRealName.setText(name)
      companyTradeMarkName.setText(tradeMarkName)
      phoneEnterprise.setText(phone)
      // Null, "" or the fixed string in any letter case ticks the box, and through the listener
      // that writes the fixed string and locks the input. Any other value unticks the box and is
      // shown as is.
      if (stateInscription.isNullOrEmpty() || stateInscription.equals(context.getString(R.string.company_state_register_doesnt_have), true)){
        companyStateInscriptionCheckBox.setChecked(true)
      } else {
        companyStateInscriptionCheckBox.setChecked(false)
        companyStateInscription.setText(stateInscription)
      }
      insertCompanyCheck.show()
    } else {
      companyDocument.setText("")
      companyRealName.setText("")
      companyTradeMarkName.setText("")
      companyStateInscription.setText("")
      phoneEnterprise.setText("")
      insertCompanyCheck.hide()
    }
  }

  /**
   * Sets the hint to CPF and applies the configured masks, using "" when a mask is null. It also
   * hides the inscription input and its checkbox.
   */
  fun restoreDefaults() {
    documentEnterprise.hint = context.getString(R.string.cpf)
    TextMaskHelper.applyMask(companyDocument, documentMask ?: "")
    TextMaskHelper.applyMask(companyStateInscription, stateInscriptionMask ?: "")
    companyStateInscriptionInputLayout.hide()
    companyStateInscriptionCheckBox.hide()
  }

  /**
   * Updates the arrow icon together with the visibility. Unlike the header toggle, it never asks
   * for confirmation.
   */
  fun hideCompanyContainer() {
    iconArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black))
    companyContainer.hide()
  }

  fun showCompanyContainer() {
    iconArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_up_black))
    companyContainer.show()
  }

  /**
   * Each check gets the previous result as its state argument, so the value returned is the result
   * of the whole chain.
   */
  fun validate(defaultState: Boolean): Boolean {
    if (!companyContainer.isVisible()) {
      return defaultState
    }
    // The two checks pair by index with the two error ids: empty text, then failed check digits.
    var isValid = validateFields(
        companyDocument,
        arrayOf<(CharSequence) -> Boolean>(
            { it.isNotEmpty() },
            { text ->
              // CNPJ check digits: the first over 12 digits, the second over 13
              val digits = text.toString().replace(Regex("[^\\d]"), "").toCharArray()
              var valid = false
              if (digits.size == 14) {
                // The first sum uses weights[1..13] over digits 0..12, and the 0 there drops digit
                // 12. The second uses weights[0..12] over digits 0..12. Punctuation from the mask
                // was stripped first, so a masked value still gives 14 digits.
                val weights = intArrayOf(6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2, 0)
                var firstSum = 0
                var secondSum = 0
                for (index in 0 until 13) {
                  val digit = Character.getNumericValue(digits[index])
                  firstSum += weights[index + 1] * digit
                  secondSum += digit * weights[index]
                }
                // A zero first sum is rejected outright. With all fourteen digits zero, for
                // example, both remainders are 0, the check digits come out 0 and 0 and would
                // match, yet the value fails.
                if (firstSum != 0) {
                  val firstRemainder = firstSum % 11
                  val secondRemainder = secondSum % 11
                  // A remainder of 0 or 1 gives digit 0, and any other gives 11 minus the
                  // remainder. A sum of 102, for example, leaves 3, so the digit is 8.
                  val firstCheckDigit = if (firstRemainder < 2) 0 else 11 - firstRemainder
                  val secondCheckDigit = if (secondRemainder < 2) 0 else 11 - secondRemainder
                  if (Character.getNumericValue(digits[12]) == firstCheckDigit && Character.getNumericValue(digits[13]) == secondCheckDigit) {
                    valid = true
                  }
                }
              }
              valid
            }
        ),
        defaultState,
        arrayOf(R.string.msg_error_validation_document_cnpj_empty, R.string.msg_error_validation_document_cnpj_invalid)
    )
    isValid = validateField(
        companyRealName,
        { it.isNotEmpty() },
        isValid,
        R.string.msg_error_validation_field_real_name
    )
    isValid = validateField(
        companyTradeMarkName,
        { it.isNotEmpty() },
        isValid,
        R.string.msg_error_validation_field_trade_name
    )
    // While the box is ticked, the fixed string stands in, so the inscription is required only
    // when the box is unticked.
    if (!companyStateInscriptionCheckBox.isChecked) {
      isValid = validateField(
          companyStateInscription,
          { text -> text.isNotEmpty() },
          isValid,
          R.string.msg_error_validation_field_company_state_inscription
      )
    }
    return isValid
  }

  /**
   * Checks trade name, phone and state inscription, then the document. Here the inscription is
   * required even when the checkbox is ticked.
   */
  fun validateChile(defaultState: Boolean): Boolean {
    if (!companyContainer.isVisible()) {
      return defaultState
    }
    var isValid = validateField(
        companyTradeMarkName,
        { it.isNotEmpty() },
        defaultState,
        R.string.msg_error_validation_field_trade_name
    )
    // The phone passes only when phoneMask is non-null and the text is exactly as long as the
    // mask, that is, fully typed. With a null mask, any non-empty phone fails.
    isValid = validateFields(
        phoneEnterprise,
        arrayOf<(CharSequence) -> Boolean>(
            { it.isNotEmpty() },
            { phoneMask != null && it.length == phoneMask.length }
        ),
        isValid,
        arrayOf(R.string.msg_error_validation_field_phone, R.string.msg_error_validation_phone_invalid)
    )
    isValid = validateField(
        companyStateInscription,
        { it.isNotEmpty() },
        isValid,
        R.string.msg_error_validation_field_company_state_inscription
    )
    // The document is checked only when taxIdMask is set. It then needs more than 7 characters, so
    // 8 passes and 7 fails.
    if (!taxIdMask.isNullOrEmpty()) {
      isValid = validateFields(
          companyDocument,
          arrayOf<(CharSequence) -> Boolean>(
              { it.isNotEmpty() },
              { it.length > 7 }
          ),
          isValid,
          arrayOf(R.string.msg_error_validation_document_cpnj_empty, R.string.msg_error_validation_document_cpnj_invalid)
      )
    }
    return isValid
  }

  /**
   * Checks only the legal name and the document.
   */
  fun validateEcuador(defaultState: Boolean): Boolean {
    if (!companyContainer.isVisible()) {
      return defaultState
    }
    var isValid = validateField(
        companyRealName,
        { it.isNotEmpty() },
        defaultState,
        R.string.msg_error_validation_field_real_name
    )
    // Without a documentMask the document is not checked at all. With one, the text must be
    // exactly as long as the mask.
    if (!documentMask.isNullOrEmpty()) {
      isValid = validateFields(
          companyDocument,
          arrayOf<(CharSequence) -> Boolean>(
              { it.isNotEmpty() },
              { it.length == documentMask.length }
          ),
          isValid,
          arrayOf(R.string.msg_error_validation_document_ruc_empty, R.string.msg_error_validation_document_ruc_invalid)
      )
    }
    return isValid
  }

  /**
   * Replaces the configured documentMask that restoreDefaults applies with the mask taken from
   * resources.
   */
  fun applyCnpjMask () {
    companyDocument?.let {
      TextMaskHelper.applyMask(it, context.getString(R.string.mask_cnpj))
    }
  }

  /** The company document is asked as a CNPJ (restoreDefaults asks it as a CPF). */
  fun enableRequireCnpjField () {
    documentEnterprise.hint = context.getString(R.string.cnpj)
  }

  /**
   * Nothing resets the flag, so it stays on for the life of the view.
   */
  fun enableWarning () {
    this.warningEnabled = true
  }

  companion object {
    const val DEFAULT_FLAG = 0

    /**
     * Lets outside code, Java included, run the private toggle, with the same dialog behaviour.
     */
    @JvmStatic
    fun toggleCompanyContainer(view: CorporateProfileFieldsView, context: Context) = view.toggleCompanyContainer(context)

   }

}
