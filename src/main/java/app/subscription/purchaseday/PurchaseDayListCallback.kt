package app.subscription.purchaseday

import app.util.JsonResponseCallback
import com.google.gson.reflect.TypeToken

/** The answer of listpurchaseday: the days of the month a subscription may be charged on. */
abstract class PurchaseDayListCallback : JsonResponseCallback<List<String>>(object : TypeToken<List<String>>() {}.type)
