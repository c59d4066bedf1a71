package navigation

import android.content.Context
import br.com.mibevel.controller.enumeration.ModuleName

/**
 * [app.redirect.redirect] under the names some screens call it by.
 */
object ModuleNavigator {

    @JvmStatic
    fun open(context: Context, module: ModuleName, attributes: Any?) = app.redirect.redirect(context, module, attributes)

    @JvmStatic
    fun openModule(context: Context, module: ModuleName, attributes: Any?) = app.redirect.redirect(context, module, attributes)
}
