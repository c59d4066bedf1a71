/*
 * Main store screen that, after the base screen's setup, switches on Crashlytics crash collection,
 * swallowing any exception from that call so creation goes on.
 */
package br.com.mibevel.store

import android.os.Bundle
import br.com.mibevel.base.InitializedScreen
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MainActivity : InitializedScreen() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        } catch (e: Exception) {

        }
    }

}
