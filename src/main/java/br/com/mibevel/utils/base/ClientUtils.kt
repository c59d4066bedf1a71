/*
 * Keeps the logged-in client and the postal code in the app's shared preferences, and announces
 * login and logout through Rx subjects. A client counts as logged in while its stored JSON string
 * is non-empty. save writes the Gson JSON and emits on the login stream; logout blanks it, clears
 * CardController and emits on the logout stream. Profile-picture references are stored per client
 * email and resolve either to a local file under filesDir or to a parsed URI.
 */
package br.com.mibevel.utils.base

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.StoreConfig

import com.google.gson.Gson

import io.reactivex.rxjava3.subjects.PublishSubject

import java.io.File

import io.reactivex.rxjava3.core.Observable as EventStream

object ClientUtils {

    private const val CLIENT_DATA: String = "clientData"
    private const val POSTAL_CODE: String = "postalCode"

    /**
     * Resolved from the application instance on every access, so the object holds no Context of
     * its own.
     */
    private val context: Context
        get() = MibevelApplication.getInstance()

    private val sharedPreference: SharedPreferences
        get() = MibevelConfig.getInstance().getSharedPreferences(context)

    /**
     * True only when the store configuration demands login before adding to cart and no client is
     * stored.
     */
    @JvmStatic
    fun verifyNecessityLogin(): Boolean {
        return (StoreConfig.getBoolean(ConfigurationEnum.demandLoginWhenAddToCart)) && !isLogged()
    }

    @JvmStatic
    fun save(context: Context?, client: ClientData) {
        save(client)
    }

    @JvmStatic
    fun save(client: ClientData) {
        val sp = MibevelConfig.getInstance().getSharedPreferences(context).edit()

        sp.putString(CLIENT_DATA, Gson().toJson(client))
        sp.apply()
        // Emits after apply, so a subscriber that calls get() sees the new client; only
        // subscribers already attached receive it, as a PublishSubject does not replay.
        clientLoginNotifier.onNext(client)
    }

    @JvmStatic
    fun isLogged(): Boolean {
        val user = MibevelConfig.getInstance().getSharedPreferences(context).getString(CLIENT_DATA, "")
        return user?.isNotEmpty() ?: false
    }

    @JvmStatic
    val postalCode: String?
        get() = MibevelConfig.getInstance().getSharedPreferences(context).getString(POSTAL_CODE, "")

    @JvmStatic
    fun hasPostalCode(): Boolean {
        val postalCode = MibevelConfig.getInstance().getSharedPreferences(context).getString(POSTAL_CODE, "")
        return postalCode?.isNotEmpty() ?: false
    }

    @JvmStatic
    fun savePostalCode(postalCode: String) {
        val sp = MibevelConfig.getInstance().getSharedPreferences(context).edit()

        sp.putString(POSTAL_CODE, postalCode)
        sp.apply()
    }

    @JvmStatic
    fun logout(context: Context?) {
        logout()
    }

    @JvmStatic
    fun logout() {
        val sp = MibevelConfig.getInstance().getSharedPreferences(context).edit()

        // Logging out blanks the entry rather than removing it, and isLogged and get treat that as
        // no client.
        sp.putString(CLIENT_DATA, "")
        sp.apply()
        CardController.getInstance().clear()
        clientLogoutNotifier.onNext(true)
    }

    @JvmStatic
    fun get(context: Context?): ClientData? {
        return get()
    }

    @JvmStatic
    fun get(): ClientData? {
        val gson = Gson()
        val clientString = MibevelConfig.getInstance().getSharedPreferences(context).getString(CLIENT_DATA, "")

        // When no client is stored the string is empty and Gson yields null, so callers must
        // handle a null result.
        return gson.fromJson<ClientData>(clientString, ClientData::class.java)
    }

    @JvmStatic
    fun deletePostalCode() {
        val sp = MibevelConfig.getInstance().getSharedPreferences(context).edit()

        sp.putString(POSTAL_CODE, "")
        sp.apply()
    }

    private val clientLoginNotifier by lazy { PublishSubject.create<ClientData>() }

    private val clientLogoutNotifier by lazy { PublishSubject.create<Boolean>() }

    @JvmStatic
    val loginObservable: EventStream<ClientData>
        get() = clientLoginNotifier

    @JvmStatic
    val logoutObservable: EventStream<Boolean>
        get() = clientLogoutNotifier

    /**
     * Check if exists a default saved SWL store
     */
    @JvmStatic
    fun hasDefaultSellerWhiteLabel(): Boolean {
        val sp = ClientUtils.sharedPreference
        return !sp.getString("DEFAULT_SAVED_SWL_STORE", "").isNullOrEmpty()
    }

    @JvmStatic
    fun getClientImage(data: ClientData?): Uri? {
        // A null client also fails this check, so data is non-null past it.
        if(data?.email.isNullOrEmpty())
            return null

        val sp =  sharedPreference
        val cachedPicture = sp.getString(getClientImagePreferenceKey(data!!), null)
        cachedPicture?.also {
            if (it.isEmpty())
                return null

            val localName = getClientImageLocalName(data)
            if (!it.equals(localName)) {
                try {
                    return Uri.parse(it)
                } catch (ex: Exception) {
                }
            } else {
                try {
                    return File(context.filesDir, localName).takeIf { it.exists() }?.run { Uri.fromFile(this) }
                } catch (ex: Exception) {
                }
            }
        }

        return null
    }

    @JvmStatic
    fun getClientImageFile(data: ClientData?): File? {
        if (data?.email.isNullOrEmpty()) return null

        val sp = sharedPreference
        val cachedPicture = sp.getString(getClientImagePreferenceKey(data!!), null)
        cachedPicture?.also {
            if (it.isEmpty()) return null

            val localName = getClientImageLocalName(data)
            // Unlike getClientImage, a stored URI value yields null here; only the local file is
            // returned.
            if (!it.equals(localName)) return null

            try {
                return File(context.filesDir, localName).takeIf { it.exists() }
            } catch (ex: Exception) {
            }
        }

        return null
    }

    private fun getClientImagePreferenceKey(data: ClientData) = "${data.email}_ProfilePicture"

    @JvmStatic
    fun getClientImageLocalName(client: ClientData) = "${client.email}_profile.jpg"

    @JvmStatic
    fun saveClientImage(client: ClientData, imagePath: String?) {
        val sp = sharedPreference
        with(sp.edit()) {
            // Passing null leaves no stored value, which the readers above then see as no picture.
            putString(getClientImagePreferenceKey(client), imagePath)
            apply()
        }
    }
}
