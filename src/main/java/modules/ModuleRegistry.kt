package modules

import android.content.Context
import app.action.ActionHandler
import br.com.mibevel.controller.enumeration.ModuleName

/**
 * The app's modules: each ModuleName is served by a controller class, created by name on first
 * use. A module whose controller is not part of this build has no handler, so callers skip it.
 */
object ModuleRegistry {

    private val controllers = mapOf(
        ModuleName.HOME to "br.com.mibevel.base.controller.HomeController",
        ModuleName.SPLASH_SCREEN to "br.com.mibevel.base.controller.SplashController"
    )

    private val handlers = HashMap<ModuleName, ActionHandler?>()

    @JvmStatic
    @Synchronized
    fun getModule(name: ModuleName): ActionHandler? {
        return handlers.getOrPut(name) {
            controllers[name]?.let { className ->
                try {
                    Class.forName(className).getDeclaredConstructor().newInstance() as? ActionHandler
                } catch (e: ClassNotFoundException) {
                    null
                }
            }
        }
    }

    @JvmStatic
    fun isEnabled(name: ModuleName): Boolean = getModule(name) != null

    /**
     * Asks the module for the object called [method]; null without the module.
     */
    @JvmStatic
    fun dispatch(name: ModuleName, method: String, argument: Any?): Any? {
        return getModule(name)?.createObject(method, argument)
    }

    /**
     * Runs the module's [action]; false without the module or when the module has no such action.
     */
    @JvmStatic
    fun runAction(context: Context, name: ModuleName, action: String, argument: Any?): Boolean {
        val handler = getModule(name) ?: return false
        return handler.hasAction(action) && handler.callAction(action, context, argument)
    }
}
