/*
 * Describes a payment method offered at checkout as Gson reads it from JSON: its identity and
 * group, flags for document and authentication needs, and two nested objects. Validator holds the
 * patterns and input requirements for card entry, and CodeViewConfig sets how the security code
 * field is labeled and shown. All three classes are Serializable, so the whole tree can be passed
 * on as one object.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Constructor defaults make id -1 and every flag false, except cardReader, which starts true.
 */
class DTOCartPaymentSetupSystem (
        @SerializedName("Id")
        var id: Int = -1,

        @SerializedName("Name")
        var name: String? = null,

        @SerializedName("GroupName")
        var groupName: String? = null,

        @SerializedName("Validator")
        var validator: Validator? = null,

        @SerializedName("StringId")
        var stringId: Int? = null,

        @SerializedName("RequiresDocument")
        var requiresDocument: Boolean = false,

        @SerializedName("RequiresAuthentication")
        var requiresAuthentication: Boolean = false,

        @SerializedName("IsCustom")
        var isCustom: Boolean = false,

        @SerializedName("Description")
        var description: String? = null,

        @SerializedName("CardIO")
        var cardReader: Boolean = true,

        @SerializedName("CvvInputConfiguration")
        var codeViewConfig: CodeViewConfig? = null

) : Serializable {
    /**
     * Regex and mask strings for the card number and for the security code, plus flags saying
     * whether the form must ask for code, expiry date, holder name and billing address; every flag
     * starts false.
     */
    class Validator(
            @SerializedName("Regex")
            var numberRegex: String? = null,

            @SerializedName("Mask")
            var numberMask: String? = null,

            @SerializedName("CardCodeRegex")
            var codeRegex: String? = null,

            @SerializedName("CardCodeMask")
            var codeMask: String? = null,

            @SerializedName("UseCvv")
            var requiresCode: Boolean = false,

            @SerializedName("UseExpirationDate")
            var requiresExpirationDate: Boolean = false,

            @SerializedName("UseCardHolderName")
            var requiresHolderName: Boolean = false,

            @SerializedName("UseBillingAddress")
            var requiresBillingAddress: Boolean = false
    ) : Serializable

    /**
     * Label text for the security code input and whether it shows an image; hasIcon starts true.
     */
    class CodeViewConfig(
            @SerializedName("Label")
            var label: String? = null,

            @SerializedName("ShowImage")
            var hasIcon: Boolean = true
    ) : Serializable
}
