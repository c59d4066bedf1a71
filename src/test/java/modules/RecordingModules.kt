package modules

import android.app.Activity
import android.content.Context
import app.action.ActionHandler
import app.badge.BadgeNavigator
import br.com.mibevel.controller.enumeration.ModuleName
import io.reactivex.rxjava3.core.Observable

/**
 * Test double: a module navigator that records where it was asked to go, put in [ModuleRegistry]
 * in place of a module's controller.
 */
class RecordingNavigator(val module: ModuleName) : BadgeNavigator, ActionHandler {
    var argument: Any? = null
    var requestCode: Int? = null
    var opened = 0

    override fun redirect(activityContext: Context, eligible: Any?) {
        opened++; argument = eligible
    }

    override fun redirect(activityContext: Activity, requestCode: Int, eligible: Any?) {
        opened++; argument = eligible; this.requestCode = requestCode
    }

    override fun isEnabled() = true
    override fun getBadgeObservable(): Observable<*>? = null
    override fun getBadgeCount() = 0
    override fun hasAction(action: String) = action == "defaultRedirectObject"
    override fun createObject(name: String, argument: Any?): Any? = if (name == "defaultRedirectObject") this else null
    override fun callAction(ACTION: String, mContext: Context, argument: Any?) = false
}

object RecordingModules {

    @Suppress("UNCHECKED_CAST")
    private val handlers: MutableMap<ModuleName, ActionHandler?>
        get() = ModuleRegistry::class.java.getDeclaredField("handlers").apply { isAccessible = true }
            .get(null) as MutableMap<ModuleName, ActionHandler?>

    /** Puts a recording navigator in place of every module; returns them by module. */
    fun installAll(): Map<ModuleName, RecordingNavigator> =
        ModuleName.values().associateWith { RecordingNavigator(it) }.also { handlers.putAll(it) }

    /** Puts [handler] in place of the controller of [name]. */
    fun install(name: ModuleName, handler: ActionHandler) {
        handlers[name] = handler
    }

    /** Back to the controllers of the build. */
    fun clear() = handlers.clear()
}
