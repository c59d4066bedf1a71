package app.subscription.frequency

import app.subscription.dto.SubscriptionFrequency
import app.util.JsonResponseCallback
import com.google.gson.reflect.TypeToken

/** The answer of listfrequencyoptions: the frequencies a subscription group may take. */
abstract class FrequencyListCallback : JsonResponseCallback<List<SubscriptionFrequency>>(object : TypeToken<List<SubscriptionFrequency>>() {}.type)
