/*
 * Serializable Gson model of the payment options for an order. It holds method lists grouped by
 * type, stored credit and gift cards, the selected methods and a free-order flag. The nested
 * PaymentType object holds the integer codes for payment types and helpers that turn codes into
 * decimal strings and back.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Payment : Serializable {

    /**
     * Each entry holds the methods for one PaymentType code, with an ordering value.
     */
    @Expose
    @SerializedName("AvailablePaymentMethodList")
    var availablePaymentMethodsList: Array<PaymentMethodList>? = null

    @Expose
    @SerializedName("AvailablePaymentMethods")
    var availablePaymentMethods: Map<String, List<PaymentMethod>>? = null

    @Expose
    @SerializedName("CreditCards")
    var creditCards: List<CreditCard>? = null

    @Expose
    @SerializedName("GiftCards")
    var giftCards: List<GiftCard>? = null

    @Expose
    @SerializedName("SpecialGiftCards")
    var specialGiftCards: List<GiftCard>? = null

    @Expose
    @SerializedName("SelectedPaymentMethods")
    var selectedPaymentMethods: List<PaymentMethod>? = null

    /**
     * With no SerializedName, Gson reads the JSON key isFree; the no-argument constructor leaves
     * it false when the key is absent.
     */
    @Expose
    var isFree: Boolean = false

    object PaymentType {
        const val GiftCard = 1
        const val CreditCard = 2
        const val BankInvoice = 4 // Boleto
        const val DebitCard = 5 // Cartão de débito
        const val MercadoPago = 6
        const val BrazilianLottery = 7
        const val HomePayment = 10
        const val BankDeposit = 11
        const val Promissoria = 12
        const val CustomerCredit = 13
        const val TendaCard = 15
        const val GenericCard = 16
        const val PayPalTransparent = 17
        const val promissory = 18
        const val Cashback = 19
        const val TorraCard = 20
        const val Pix = 21
        const val CasaVideo = 22
        const val CoBranded = 23
        const val AmeDigital = 24
        const val GangCard = 25
        const val BesniCard = 26
        const val Addi = 27
        const val PlaceToPay = 29
        const val Webpay = 30
        const val SonhoDosPesCard = 31
        const val PagaLeveInstallents = 32
        const val PagaLeveInCash = 33
        const val Pagaleve = 34
        const val PagalevePixInCash = 35
        const val Taco = 36

        /**
         * Negative codes cover free orders, two-card payments and the gift-card provider rather
         * than one method type.
         */
        const val FreePayment = -3 //Pagamento Gratis
        const val TwoDebitCard = -4 //Dois cartões de débito
        const val GiftCardProvider = -2
        const val TwoCreditCard = -1

        /**
         * Parses a decimal code, e.g. "21" gives Pix; non-numeric text such as "Pix" throws
         * NumberFormatException.
         */
        fun fromString(text: String): Int = Integer.parseInt(text)

        /**
         * Inverse of fromString: 21 becomes "21".
         */
        fun toString(value: Int): String = value.toString()
    }
}
