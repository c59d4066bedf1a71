/*
 * Serializable customer profile that Gson maps to and from JSON, covering personal, contact,
 * document, corporate, social-login and credential fields. The class is open, so subclasses
 * inherit all of it. The token lives in the private mToken field under the JSON key Token and is
 * reached through the token property. Defaults such as Validated true and ERP false hold only when
 * the JSON omits the key, since an explicit null replaces them.
 */
package br.com.mibevel.provider.model

import android.os.SystemClock
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ClientData : Serializable {

    @SerializedName("FirstName")
    var firstName: String? = null

    @SerializedName("LastName")
    var lastName: String? = null

    @SerializedName("Email")
    var email: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("DocumentType")
    var documentType: String? = null

    @SerializedName("Document")
    var document: String? = null

    @SerializedName("StateInscription")
    var stateInscription: String? = null

    @SerializedName("TradeName")
    var tradeName: String? = null

    @SerializedName("Gender")
    var gender: String? = null

    @SerializedName("ChannelId")
    var ChannelId: String? = null

    @SerializedName("CookieExpiresIn")
    var cookieExpiresIn: Long? = null

    /**
     * This field has no annotation, so Gson maps it under its own name. It stores whole seconds
     * since device boot at construction, so 90500 ms becomes 90.
     */
    var currentSecond: Long = SystemClock.elapsedRealtime() / 1000

    @SerializedName("IsCorporate")
    var isCorporate = false

    @SerializedName("CNPJ")
    var cnpj: String? = null

    @SerializedName("CorporateName")
    var corporateName: String? = null

    @SerializedName("CorporateDocument")
    var corporateDocument: String? = null

    @SerializedName("CorporatePhone")
    var corporatePhone: String? = null

    @SerializedName("Birthdate")
    var birthDate: String? = null

    @SerializedName("GoogleId")
    var googleId: String? = null

    @SerializedName("FacebookId")
    var facebookId: String? = null

    @SerializedName("Password")
    var password: String? = null

    /**
     * The getter never yields null: a missing Token reads as an empty string.
     */
    var token: String
        get() = mToken ?: ""
        set(value) {
            mToken = value
        }

    @SerializedName("Validated")
    var isValidated: Boolean? = true

    @SerializedName("ERP")
    var erp: Boolean? = false

    @SerializedName("Token")
    private var mToken: String? = null
}
