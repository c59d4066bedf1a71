/*
 * Copies the entries of another CreationExtras at construction, then lets callers read and write
 * entries by typed key.
 */
package app.viewmodel

class MutableExtras internal constructor(
    initialExtras: CreationExtras = Empty
): CreationExtras() {
    init {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: Key<T>) = this.map[key] as T

    fun <T> setValue(key: Key<T>, value: T?) = this.map.set(key, value)

    }
