/*
 * Runs the startup checks and downloads, then hands control to the start router. onCreate installs
 * a crash handler and calls init. init shows an error placeholder when the network is down or the
 * device looks rooted or like an emulator. Otherwise it sets up a persistent session key and, on
 * the first start in the process, registers the config, theme and font downloads. Download
 * callbacks raise completedDownloads through onDownloadCompleted or onDownloadFinished. Once there
 * are three reports, or SizeBay has failed, fetchSessionAndConfig applies the cached config and
 * theme and calls proceedToApp. proceedToApp enforces a minimum version and the access terms,
 * marks the process initialized and routes via FastInitializedScreen.StartRouter. The companion's
 * static helpers let callbacks and buttons change this screen's private state and rerun init.
 */
package br.com.mibevel.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import analytics.AnalyticsHub
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.base.utils.CrashHandler
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.DTOMibevelVersion
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Redirect.RedirectType
import br.com.mibevel.provider.model.Version
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceFile
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.splash.permission.presentation.PermissionActivity
import br.com.mibevel.splash.terms.manager.AccessTermsManager
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.base.DeviceUtil
import br.com.mibevel.utils.base.LoginUtils
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.helper.LocaleHelper
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import download.DownloadManager
import extensions.fromJsonObject
import rootcheck.RootChecker
import ui.hide
import ui.show
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.UUID

open class InitializedScreen : MibevelBaseActivity() {

    /**
     * Counts download reports. fetchSessionAndConfig acts only when the count is exactly 3, and
     * init resets it to 0 before each new round.
     */
    private var completedDownloads = 0
    /**
     * Set through markSizeBayFailed. Once true, it lets fetchSessionAndConfig proceed before three
     * reports arrive and stops it from requesting the SizeBay session id again.
     */
    private var sizeBayFailed = false
    /**
     * After markSessionCreated sets this, later passes of fetchSessionAndConfig skip the sessions
     * POST.
     */
    private var sessionCreated = false

    private var loadingView: View? = null
    private var primaryPlaceHolder: MibevelPlaceHolder? = null
    private var secondaryPlaceHolder: MibevelPlaceHolder? = null

    /**
     * Error state written by callbacks through setDownloadState. Only 0 lets fetchSessionAndConfig
     * continue; any other value goes to showError, where -2 picks the no-internet placeholder and
     * anything else the server error placeholder.
     */
    private var downloadState = 0

    /**
     * Identifies the reporting download, but both completion handlers count every type the same
     * way.
     */
    internal enum class DownloadType {
        CONFIG,
        THEME,
        FONT
    }

    /**
     * Can run several times on one activity, because retryInit and reloadScreen call it again from
     * the error buttons. Each run sets the layout, view references and counters afresh.
     */
    private fun init() {
        LocaleHelper.applyStoreLocale(context)
        setContentView(R.layout.activity_initialized)
        loadingView = findViewById(R.id.activity_initialized_loading_area)
        primaryPlaceHolder = findViewById(R.id.activity_initialized_place_holder_primary)
        primaryPlaceHolder?.findViewById<MibevelButton>(R.id.action_button)?.setCustomColor(ContextCompat.getColor(context, R.color.light_blue_500))
        secondaryPlaceHolder = findViewById(R.id.activity_initialized_place_holder_secondary)

        // With no network, the no-internet placeholder (state -2) is shown and nothing else runs;
        // its Retry button calls init again.
        if (!MibevelUtils.isNetworkAvailable(context)) {
            showError(-2)
            return
        }

        // Stays false on emulators, since the root checks are skipped there; both cases lead to
        // the same error placeholder below.
        var isRooted = false
        // Build properties typical of an emulator
        val isTest = Build.FINGERPRINT.contains("generic") || Build.BOARD.contains("unknown") || Build.BRAND.contains("generic") || Build.DEVICE.contains("generic") || Build.HARDWARE.contains("goldfish") || Build.ID.contains("FRF91") || Build.MANUFACTURER.contains("unknown") || Build.MODEL.contains("sdk") || Build.PRODUCT.contains("sdk") || Build.USER.contains("android-build")
        if (!isTest) {
            val rootChecker = RootChecker(applicationContext)

            // Each check set only runs when the previous ones found nothing
            val isLikelyRooted = rootChecker.hasSuperuserApk() ||
                    rootChecker.hasRootManagementApp() ||
                    RootChecker.hasBinary("su") ||
                    RootChecker.hasSuPaths() ||
                    RootChecker.hasRwPaths() ||
                    Build.TAGS?.contains("test-keys") ?: false ||
                    RootChecker.hasDebugProps() ||
                    RootChecker.hasMagiskFiles() ||
                    RootChecker.hasBinary("magisk")
            val isHardcoreRooted = !isLikelyRooted && (rootChecker.hasSuperuserApk() ||
                    rootChecker.hasRootManagementApp() ||
                    RootChecker.hasBinary("su") ||
                    RootChecker.hasBinary("busybox") ||
                    RootChecker.hasSuPaths() ||
                    RootChecker.hasRwPaths() ||
                    Build.TAGS?.contains("test-keys") ?: false ||
                    RootChecker.hasDebugProps() ||
                    RootChecker.hasMagiskFiles() ||
                    RootChecker.hasBinary("magisk"))
            val isInProtectedApp = !isLikelyRooted && !isHardcoreRooted && (rootChecker.hasSuperuserApk() ||
                    rootChecker.hasRootManagementApp() ||
                    rootChecker.hasRootCloakingApp())
            val isCloaked = !isLikelyRooted && !isHardcoreRooted && !isInProtectedApp && (Build.TAGS?.contains("test-keys") ?: false ||
                    RootChecker.hasBinary("busybox") ||
                    RootChecker.hasBinary("su") ||
                    RootChecker.hasDebugProps() ||
                    RootChecker.hasRwPaths() ||
                    RootChecker.hasSuPaths() ||
                    RootChecker.hasMagiskFiles() ||
                    RootChecker.hasBinary("magisk"))

            // Any one of the four groups being true marks the device as rooted.
            isRooted = isLikelyRooted || isHardcoreRooted || isInProtectedApp || isCloaked

        }

        // An emulator or a rooted device gets showError(0), the server error placeholder, and no
        // downloads start.
        if (!isTest && !isRooted) {
            StoreTheme.init(this)
            // If the read throws, the key stays empty and a new one is generated below.
            var sessionKey: String? = ""
            try {
                sessionKey = MibevelConfig.getInstance().getSharedPreferences(this).getString("SessionKey", "")
            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // A key is only written when none is stored, so an existing key survives restarts.
            if (TextUtils.isEmpty(sessionKey)) {
                try {
                    val editor = MibevelConfig.getInstance().getSharedPreferences(this).edit()
                    val newSeed = System.currentTimeMillis().toString() + UUID.randomUUID().toString()
                    editor.putString("SessionKey", newSeed)
                    editor.apply()
                } catch (e: GeneralSecurityException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Read again after the write so the value given to MibevelServiceConfig is the one that
            // was persisted, for example a millisecond count followed by a 36-character UUID. If
            // the read fails, the key falls back to "".
            try {
                sessionKey = MibevelConfig.getInstance().getSharedPreferences(this).getString("SessionKey", "")
            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
                sessionKey = ""
            } catch (e: IOException) {
                e.printStackTrace()
                sessionKey = ""
            }

            MibevelServiceConfig.sessionKey = sessionKey

            val sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(this)
            // firstOpen defaults to true when absent. The cart is therefore cleared only on the
            // first run with fresh preferences, after which the flag is saved as false.
            if (sharedPreferences.getBoolean("firstOpen", true)) {
                val editor = sharedPreferences.edit()
                CartManager.instance.clearCart()
                editor.putBoolean("firstOpen", false)
                editor.apply()
            }

            // Reset so that each run of init counts toward three again with no error state.
            completedDownloads = 0
            downloadState = 0
            // initialized lives in the companion, so after one start gets past the version and
            // terms checks, later instances in this process skip the downloads and go straight to
            // proceedToApp.
            if (!initialized) {
                // The config and theme callbacks share this one Cache instance.
                val cache = Cache()
                DownloadManager.getInstance().addConfigCallback(ConfigDownloadCallback(this, cache))
                DownloadManager.getInstance().addThemeCallback(ThemeDownloadCallback(this, cache))

                val font = MibevelUtils.getFontFile(this)
                // The files folder is created only when it is missing and the font is not already
                // there, which gives the download a directory to write into. A failed mkdir is
                // only logged.
                if (!font.exists() && !MibevelUtils.getFilesFolder(this).exists()) {
                    if (!MibevelUtils.getFilesFolder(this).mkdir()) {
                        Log.wtf(javaClass.simpleName, "Unable to create path \"" + MibevelUtils.getFilesFolder(this) + "\"")
                    }
                }
                // The font is requested on every uninitialized start, even when the file already
                // exists.
                ServiceFile.get("https://static.fonts-cdn.example/fonts/app-font.ttf", font, FontDownloadCallback(this))
            } else {
                proceedToApp()
            }
        } else {
            showError(0)
        }
    }

    /**
     * Reached after the downloads, or directly when the process is already initialized. It can
     * stop at the update prompt or the terms screen; only past both does it mark the process
     * initialized and route.
     */
    private fun proceedToApp() {
        val requiredVersionJson = StoreConfig.getJson(ConfigurationEnum.applicationRequiredVersion)
        val requiredVersion = if (requiredVersionJson == null) null else requiredVersionJson.fromJsonObject(DTOMibevelVersion::class.java)
        val minVersion = requiredVersion?.version
        // A missing config, or one without a version, skips the version check entirely.
        if (requiredVersion != null && minVersion != null) {
            val requiredVersionObject = Version.parse(requiredVersion.version)

            var currentVersion: String? = null
            try {
                // If the package lookup throws, currentVersion stays null and is passed to
                // Version.parse as is.
                currentVersion = packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: Exception) {
                // current version stays null
            }

            val currentVersionObject = Version.parse(currentVersion)
            // versão obrigatória maior do que a atual
            if (requiredVersionObject.compareTo(currentVersionObject) > 0) {
                val title = requiredVersion.title
                val message = requiredVersion.message
                loadingView?.let { it.hide() }
                primaryPlaceHolder?.let { it ->

                    it.show()
                    // hasCustomInfo is true when either text is set. Both title and message then
                    // come from the config, even if one of them is null; the string resources are
                    // used only when both are null.
                    var hasCustomInfo = false
                    if (title != null || message != null) {
                        hasCustomInfo = true
                    }

                    if (!hasCustomInfo && title == null) {
                        it.setTitle(getString(2131886898))
                    } else {
                        it.setTitle(title)
                    }

                    if (!hasCustomInfo && message == null) {
                        it.setMessage(getString(2131886897))
                    } else {
                        it.setMessage(message)
                    }

                    it.setButtonTextResource(R.string.Update)
                    // The button opens the app-rate redirect through openRedirect, and the screen
                    // stays on this placeholder.
                    it.setButtonClickListener { openRedirect(this) }
                }
                return
            }
        }

        // Extras and the deep-link data are copied to PermissionActivity only when the launch
        // intent has a URI, so the link survives the terms step. IsFromActionView marks links that
        // arrived as ACTION_VIEW.
        if (AccessTermsManager.requiresTerms()) {
            val baseIntent = intent
            val redirectToPermissionPage = Intent(this@InitializedScreen, PermissionActivity::class.java)
            val uri = baseIntent.data
            if (uri != null) {
                redirectToPermissionPage.putExtras(baseIntent)
                redirectToPermissionPage.data = baseIntent.data
                if (baseIntent.action == Intent.ACTION_VIEW) {
                    redirectToPermissionPage.putExtra("IsFromActionView", true)
                }
            }
            startActivity(redirectToPermissionPage)
            finish()
            return
        }

        // Set only after the version and terms checks pass, so a start stopped at either check
        // downloads again next time.
        initialized = true

        AnalyticsHub.initialize(this)
        AnalyticsHub.sendLaunchEvent()
        AnalyticsHub.registerLifecycle(this)

        // Routing starts the destination first. When login is required and the client is not
        // logged in, LoginActivity is started on top, and this screen finishes in both cases.
        FastInitializedScreen.StartRouter.routeStart(this, intent)
        if (LoginUtils.requiredLogin() && !ClientUtils.isLogged()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            finish()
        }

    }

    /**
     * State -2 shows the no-internet placeholder with a Retry that reruns init. Every other value
     * shows the server error placeholder, whose Retry reruns init through reloadScreen and whose
     * link opens the website.
     */
    internal fun showError(state: Int) {
        loadingView?.hide()
        if (state == -2) {
            primaryPlaceHolder?.let {
                it.show()
                it.setTitleResource(R.string.NoInternetMsg)
                it.setMessage(it.resources.getString(R.string.ConfirmInternetMsg))
                it.setButtonTextResource(R.string.Retry)
                it.setButtonClickListener { retryInit(this) }
            }
        } else {
            secondaryPlaceHolder?.let {
                it.show()
                it.setTitleResource(R.string.UpdateErrorMsg)
                it.setMessage(it.resources.getString(R.string.ServerOutOfReachMsg))
                it.setButtonTextResource(R.string.Retry)
                val websiteMessage = it.resources.getString(R.string.IdNeedHelpPleaseGoToOurWebsite)
                it.findViewById<TextView>(R.id.go_to_website).text = websiteMessage
                // The website link is visible only when its string resource is non-empty.
                if (websiteMessage != null && websiteMessage.isNotEmpty()) {
                    it.findViewById<View>(R.id.go_to_website).visibility = View.VISIBLE
                } else {
                    it.findViewById<View>(R.id.go_to_website).visibility = View.GONE
                }
                it.setButtonClickListener { reloadScreen(this) }
                it.findViewById<View>(R.id.go_to_website).setOnClickListener { openWebsite(this) }
            }
        }
    }

    /**
     * Both completion methods count the same way, so any three reports from either one let
     * fetchSessionAndConfig do its work.
     */
    internal fun onDownloadCompleted(downloadType: DownloadType) {
        completedDownloads++
        fetchSessionAndConfig()
    }

    internal fun onDownloadFinished(downloadType: DownloadType) {
        completedDownloads++
        fetchSessionAndConfig()
    }

    private fun fetchSessionAndConfig() {
        // With fewer than three reports and no SizeBay failure, nothing happens. For example,
        // after the second report completedDownloads is 2 and the call has no effect.
        if (completedDownloads == 3 || sizeBayFailed) {
            // The SizeBay session id is requested only when SizeBay is configured, no id is stored
            // on the device, and no earlier request has failed.
            if (StoreConfig.getObjectAny(ConfigurationEnum.sizeBay) != null) {
                val sessionId = DeviceUtil.getDeviceInfo(context, DeviceUtil.InfoType.SizeBaySessionId)
                if (sessionId == null || sessionId.isEmpty()) {
                    if (!sizeBayFailed) {
                        Service.get("https://vfr-v3-production.sizebay.technology/api/me/session-id", DeviceSessionCallback(this))
                    }

                }
            }

            if (!sessionCreated) {
                Service.post(MibevelServiceConfig.url + "/sessions", null, ScreenServiceCallback(this))
            }
            val cache = Cache()
            val preference = cache.storePreference
            val theme = cache.theme
            // Proceeds only with no error state, both the cached preference and theme present, and
            // the font file on disk. If any piece is missing while downloadState is 0,
            // showError(0) displays the server error placeholder.
            if (downloadState == 0 && preference != null && theme != null && MibevelUtils.getFontFile(this).exists()) {
                StoreConfig.updateConfig(preference)
                StoreTheme.getInstance().setMibevelTheme(theme)
                proceedToApp()
            } else {
                showError(downloadState)
            }
        }
    }

    /**
     * The crash handler is installed before init, so exceptions thrown during startup reach it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(applicationContext))
        init()
    }

    companion object {
        /**
         * Process-wide and shared by every instance; only proceedToApp sets it.
         */
        private var initialized: Boolean = false

        @JvmStatic
        fun openRedirect(screen: InitializedScreen) {
            RedirectHelper.redirect(screen.context, Redirect(RedirectType.AppRate))
        }

        @JvmStatic
        fun retryInit(screen: InitializedScreen) {
            screen.init()
        }

        @JvmStatic
        fun reloadScreen(screen: InitializedScreen) {
            screen.init()
        }

        @JvmStatic
        fun openWebsite(screen: InitializedScreen) {
            val site = screen.context.getString(R.string.VTEX_WEBSITE)
            // Nothing opens when the site string is empty.
            if (site.isNotEmpty()) {
                screen.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(site)))
            }
        }

        @JvmStatic
        fun getContext(screen: InitializedScreen): Context {
            return screen.context
        }

        @JvmStatic
        fun setDownloadState(screen: InitializedScreen, state: Int) {
            screen.downloadState = state
        }

        @JvmStatic
        fun markSessionCreated(screen: InitializedScreen) {
            screen.sessionCreated = true
        }

        @JvmStatic
        fun markSizeBayFailed(screen: InitializedScreen) {
            screen.sizeBayFailed = true
        }
    }
}
