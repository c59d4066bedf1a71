/*
 * Forwards module launches unchanged to the redirect functions: launchModule takes any context,
 * and launchModuleForResult takes an activity, request code and attributes for a launch awaiting a
 * result.
 */
package redirect

import android.app.Activity
import android.content.Context
import br.com.mibevel.controller.enumeration.ModuleName

/**
 * [app.redirect.openRedirect] and [app.redirect.redirectForResult] under the names some screens
 * call them by.
 */
object ModuleRedirectHelper {

    @JvmStatic
    fun launchModule(context: Context, module: ModuleName) = app.redirect.openRedirect(context, module)

    @JvmStatic
    fun launchModuleForResult(activity: Activity, module: ModuleName, requestCode: Int, attributes: Any?) =
        app.redirect.redirectForResult(activity, module, requestCode, attributes)
}
