/*
 * Gson reads the reply's CashbackMobile field into cashbackMobile, which stays null when absent.
 */
package cashback.model

import com.google.gson.annotations.SerializedName
import model.CashbackValues

/** The client's cashback wallet (cart/cashback/customer/get). */
class CustomerCashback {
    @SerializedName("CashbackMobile")
    var cashbackMobile: CashbackValues? = null
}
