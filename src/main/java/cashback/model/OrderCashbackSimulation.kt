package cashback.model

import com.google.gson.annotations.SerializedName

/** The cashback an order of the cart would earn (cart/cashback/simulate-order/{cartId}). */
class OrderCashbackSimulation(@SerializedName("CashbackValue") val cashbackValue: Float? = null)
