package app.redirect

import android.app.Activity
import android.content.Context
import app.badge.BadgeNavigator
import modules.ModuleRegistry
import br.com.mibevel.controller.enumeration.ModuleName

/**
 * Verifica se o [BadgeNavigator] está habilitado para o [ModuleName] informado.
 */
fun isRedirectEnabled(module: ModuleName): Boolean {

    // A new object is created on every check. Only a BadgeNavigator with isEnabled true counts.
    val defaultRedirectObject = ModuleRegistry.getModule(module)?.createObject("defaultRedirectObject", null)

    // A missing handler, a null object or any other type all give false.
    return (defaultRedirectObject as? BadgeNavigator)?.isEnabled == true
}

/**
 * Redireciona para o módulo informado utilizando o [BadgeNavigator] padrão registrado em [ModuleRegistry], permitindo definir um result para esse activity redirect.
 */
fun redirectForResult(activity: Activity, module: ModuleName, requestCode: Int, attributes: Any?) {
    // Does nothing when no handler is registered or the created object is not a BadgeNavigator.
    ModuleRegistry.getModule(module)?.createObject("defaultRedirectObject", null)?.let { defaultRedirectObject ->
        if (defaultRedirectObject is BadgeNavigator) {
            defaultRedirectObject.redirect(activity, requestCode, attributes)
        }
    }
}

/**
 * Redireciona para o módulo informado utilizando o [BadgeNavigator] padrão registrado em [ModuleRegistry].
 */
fun redirect(context: Context, module: ModuleName, attributes: Any?) {
    // Does nothing when no handler is registered or the created object is not a BadgeNavigator.
    ModuleRegistry.getModule(module)?.createObject("defaultRedirectObject", null)?.let { defaultRedirectObject ->
        if (defaultRedirectObject is BadgeNavigator) {
            defaultRedirectObject.redirect(context, attributes)
        }
    }
}

/**
 * Redireciona para o módulo informado utilizando o [BadgeNavigator] padrão registrado em [ModuleRegistry].
 */
fun openRedirect(context: Context, module: ModuleName) {
    // Same as redirect, but no attributes are passed to the navigator.
    redirect(context, module, null)
}

/**
 * [redirect] called on the context, as some callers write it.
 */
@JvmName("redirectFrom")
fun Context.redirect(module: ModuleName, attributes: Any?) = redirect(this, module, attributes)

/**
 * [redirectForResult] called on the activity, as some callers write it.
 */
@JvmName("redirectForResultFrom")
fun Activity.redirectForResult(module: ModuleName, requestCode: Int, attributes: Any?) =
    redirectForResult(this, module, requestCode, attributes)
