package app.redirect

import android.app.Activity
import android.content.Context
import br.com.mibevel.controller.enumeration.ModuleName

/**
 * The module redirects of this package, called through an object as some adapters write them.
 */
object ModuleRedirect {

    @JvmStatic
    fun redirect(context: Context, module: ModuleName, attributes: Any?) = app.redirect.redirect(context, module, attributes)

    @JvmStatic
    fun openModule(activity: Activity, module: ModuleName, requestCode: Int, attributes: Any?) =
        redirectForResult(activity, module, requestCode, attributes)
}
