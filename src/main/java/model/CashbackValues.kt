package model

import com.google.gson.annotations.SerializedName

/** The amounts of a cashback wallet: available balance, total and the part about to expire. */
class CashbackValues {
    @SerializedName("BalanceAvailable")
    var balanceAvailable: Float = 0f

    @SerializedName("Total")
    var total: Float = 0f

    @SerializedName("Expire")
    var expire: Float = 0f
}
