/*
 * A property delegate that builds its value on first read and keeps it only through a weak
 * reference. After garbage collection, the next read runs initializer again.
 */
package app.util

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class WeakLazy<out T : Any?>(private val initializer: () -> T) {

    private var cachedValue: WeakReference<T?>


    init {

        cachedValue = WeakReference(null)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getValue(property)

    fun getValue(property: KProperty<*>): T {

        val value = cachedValue.get()

        // A null result is never cached, so the initializer runs on every read for as long as it
        // returns null.
        if(value == null) {

            val newValue = initializer()

            cachedValue = WeakReference(newValue)

            return newValue
        }

        return value
    }
}
