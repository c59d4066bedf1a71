package modules

import br.com.mibevel.controller.enumeration.ModuleName

/**
 * [ModuleRegistry] under the names some screens call it by.
 */
object ModuleManager {

    @JvmStatic
    fun getModule(name: ModuleName) = ModuleRegistry.getModule(name)

    @JvmStatic
    fun getAction(name: ModuleName, method: String, argument: Any?) = ModuleRegistry.dispatch(name, method, argument)
}

/**
 * [ModuleRegistry.isEnabled] as a plain function.
 */
fun isModuleEnabled(name: ModuleName) = ModuleRegistry.isEnabled(name)
