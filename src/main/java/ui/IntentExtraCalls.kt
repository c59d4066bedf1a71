@file:JvmName("IntentExtraCalls")

package ui

import android.content.Intent

/** Call form of Intent.putExtraObject. */
fun putExtraObject(intent: Intent, key: String, value: Any?): Intent = IntentExtras.put(intent, key, value)
