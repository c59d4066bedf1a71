/*
 * Holds the service settings that the app shares, most of them kept in SharedPreferences obtained
 * from MibevelConfig. Each private m-property caches its value in memory and loads it from
 * preferences only while its field is null; its setter updates the cache and writes asynchronously
 * with apply(). Public @JvmStatic properties forward to these cached properties. Device id,
 * version, API key and timeouts are instead read from Settings.Secure, the package manager or
 * resources on every access. A value loaded from preferences stays cached for the life of the
 * process unless a setter replaces it.
 */
package br.com.mibevel.service.singleton

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import br.com.mibevel.provider.model.SalesChannel
import br.com.mibevel.provider.model.TeleSalesCredentials
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.R
import com.google.gson.Gson

object MibevelServiceConfig {

    private const val DELIVERY_INFO = "MibevelServiceConfigDeliveryInfo"
    private const val CLIENT_TOKEN = "MibevelClientToken"
    private const val SCOPE_KEY = "MibevelServiceConfigScopeKey"
    private const val TELE_SALES_KEY = "MibevelServiceConfigTeleSalesKey"
    private const val SALES_CHANNEL_KEY = "MibevelServiceConfigSalesChannelKey"
    private const val SESSION_KEY = "SessionKey"
     /**
      * These two keys are public, unlike the other keys.
      */
     const val WHITE_LABEL_KEY = "MibevelServiceConfigWhiteLabelKey"
     const val WHITE_LABEL_POSTAL_CODE = "MibevelServiceConfigWhiteLabelPostalCode"
    private const val SERVICE_URL_KEY = "ServiceUrlKey"
    private const val SERVICE_INTEGRATION_URL_KEY = "ServiceIntegrationUrlKey"

    private var mDeliveryInfo: String? = null
        get() {
            if (field == null) {
                // When the key is missing, the default "" leaves the field non-null, so
                // preferences are not read again afterwards.
                field = sharedPreference.getString(DELIVERY_INFO, "")
            }
            return field
        }
        set(value) {
            // Setting null removes the stored key but also nulls the cache, so the next read
            // reloads "" from preferences.
            field = value

            (if (value == null) {
                sharedPreference.edit().remove(DELIVERY_INFO)
            } else {
                sharedPreference.edit().putString(DELIVERY_INFO, field)
            }).apply()
        }

    private var mTeleSalesCredentials: TeleSalesCredentials? = null
        get() {
            if (field == null) {
                // An exception while parsing leaves the field null, so the next read tries to
                // parse again.
                field = try {
                    Gson().fromJson(sharedPreference.getString(TELE_SALES_KEY, ""), TeleSalesCredentials::class.java)
                } catch (ex: Exception) {
                    null
                }
            }
            return field
        }
        set(value) {
            field = value

            (if (value == null) {
                sharedPreference.edit().remove(TELE_SALES_KEY)
            } else {
                // The credentials are stored as Gson JSON and read back through the getter above.
                sharedPreference.edit().putString(TELE_SALES_KEY, Gson().toJson(value))
            }).apply()
        }

    private var mSalesChannel: SalesChannel? = null
        get() {
            if (field == null) {
                field = try {
                    // Parsing works the same way as for the tele-sales credentials.
                    Gson().fromJson(sharedPreference.getString(SALES_CHANNEL_KEY, ""), SalesChannel::class.java)
                } catch (ex: Exception) {
                    null
                }
            }
            return field
        }
        set(value) {
            field = value

            (if (value == null) {
                sharedPreference.edit().remove(SALES_CHANNEL_KEY)
            } else {
                sharedPreference.edit().putString(SALES_CHANNEL_KEY, Gson().toJson(value))
            }).apply()
        }

    private var mClientToken: String? = null
        get() {
            if (field == null) {
                // An exception leaves the field null, so the next read tries again.
                field = try {
                    sharedPreference.getString(CLIENT_TOKEN, "")
                } catch (ex: Exception) {
                    null
                }
            }

            return field
        }
        set(value) {
            field = value

            (if (value == null) {
                sharedPreference.edit().remove(CLIENT_TOKEN)
            } else {
                sharedPreference.edit().putString(CLIENT_TOKEN, field)
            }).apply()
        }


    private var mSessionKey: String? = null
        get() {
            if (field == null) {
                field = sharedPreference.getString(SESSION_KEY, "")
            }
            return field
        }
        set(value) {
            field = value
            // This setter has no null branch and always calls putString.
            sharedPreference.edit().putString(SESSION_KEY, field).apply()
        }

    private var mScope: String? = null
        get() {
            if (field == null) {
                // A missing key falls back to the service_scope string resource.
                field = sharedPreference.getString(SCOPE_KEY, context.getString(R.string.service_scope))
            }

            return field
        }
        set(value) {
            field = value
            sharedPreference.edit().putString(SCOPE_KEY, field).apply()
        }

    private var mWhiteLabelId: String? = null
        get() {
            if (field == null) {
                // An exception leaves the field null, so the next read tries again.
                field = try {
                    sharedPreference.getString(WHITE_LABEL_KEY, "")
                } catch (ex: Exception) {
                    null
                }
            }
            return field
        }
        set(value) {
            field = value
            (if (value == null) {
                sharedPreference.edit().remove(WHITE_LABEL_KEY)
            } else {
                sharedPreference.edit().putString(WHITE_LABEL_KEY, field)
            }).apply()
        }

     private var mWhiteLabelSelectedPostalCode: String? = null
         get() {
             if(field == null){
                 field = try {
                     // An exception leaves the field null, so the next read tries again.
                     sharedPreference.getString(WHITE_LABEL_POSTAL_CODE, "")
                 }
                 catch (ex: Exception){
                     null
                 }
             }
             return field
         }
         set(value){
            field = value
             (if (value == null) {
                 sharedPreference.edit().remove(WHITE_LABEL_POSTAL_CODE)
             } else {
                 sharedPreference.edit().putString(WHITE_LABEL_POSTAL_CODE, field)
             }).apply()
         }


    /**
     * The application instance is fetched again on every use; nothing is held here.
     */
    private val context: Context
        get() {
            return MibevelApplication.getInstance()
        }

    @JvmStatic
    val deviceId: String
        get() {
            // This is read from Settings.Secure on every access and is not cached.
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

    @JvmStatic
    val versionName: String
        get() = try {
            // Any failure of the package lookup yields "0.0.0".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (ex: Exception) {
            "0.0.0"
        }

    @JvmStatic
    val buildHash: String
        get() = "ae3310792"

    @JvmStatic
    val apiKey: String
        get() = context.getString(R.string.MIBEVEL_API_KEY)

    @JvmStatic
    val requestTimeoutMilliseconds: Int
        get() = context.resources.getInteger(R.integer.request_timeout_milliseconds)

    @JvmStatic
    val requestPlaceOrderTimeoutMilliseconds: Int
        get() = context.resources.getInteger(R.integer.request_place_order_timeout_milliseconds)

    private var mUrl: String? = null
        get() {
            if (field == null) {
                // A missing key falls back to the service_url string resource.
                field = sharedPreference.getString(SERVICE_URL_KEY, context.getString(R.string.service_url))
            }
            return field
        }
        set(value) {
            field = value
            sharedPreference.edit().putString(SERVICE_URL_KEY, field).apply()
        }

    private var mIntegration: String? = null
        get() {
            if (field == null) {
                field = sharedPreference.getString(SERVICE_INTEGRATION_URL_KEY, context.getString(R.string.matrix_url))

                // Both a missing key and a stored empty string resolve to the matrix_url resource.
                // This happens only while the cache is empty, so an empty value set in this
                // process is returned as "".
                if (field.isNullOrEmpty()) {
                    field = context.getString(R.string.matrix_url)
                }
            }

            return field
        }
        set(value) {
            field = value
            sharedPreference.edit().putString(SERVICE_INTEGRATION_URL_KEY, field).apply()
        }


    /**
     * This gives Java callers a static handle to the object.
     */
    @JvmStatic
    val instance: MibevelServiceConfig
        get() = this

    @JvmStatic
    var clientToken: String?
        get() = mClientToken
        set(value) {
            mClientToken = value
        }

    @JvmStatic
    var sessionKey: String?
        get() = mSessionKey
        set(value) {
            mSessionKey = value
        }

    @JvmStatic
    var deliveryInfo: String?
        get() = mDeliveryInfo
        set(value) {
            mDeliveryInfo = value
        }

    @JvmStatic
    var scope: String?
        get() = mScope
        set(value) {
            mScope = value
        }
    @JvmStatic
    var whiteLabelId: String?
        get() = mWhiteLabelId
        set(value) {
            mWhiteLabelId = value
        }

    @JvmStatic
    var whiteLabelSelectedPostalCode: String?
        get() = mWhiteLabelSelectedPostalCode
        set(value) {
            mWhiteLabelSelectedPostalCode = value
        }

    @JvmStatic
    var url: String?
        get() = mUrl
        set(value) {
            mUrl = value
        }

    @JvmStatic
    var teleSalesCredentials: TeleSalesCredentials?
        get() = mTeleSalesCredentials
        set(value) {
            mTeleSalesCredentials = value
        }

    @JvmStatic
    var salesChannel: SalesChannel?
        get() = mSalesChannel
        set(value) {
            mSalesChannel = value
        }

    var integration: String
        get() = mIntegration ?: ""
        set(value) {
            mIntegration = value
        }

    /**
     * The SharedPreferences are fetched again from MibevelConfig on every access and are not cached
     * here.
     */
    private val sharedPreference: SharedPreferences
        get() = MibevelConfig.getInstance().getSharedPreferences(context)
}
