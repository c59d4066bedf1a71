/*
 * Checks DeferredValue. An action queued before any value waits, and setting null does not release
 * it. The first non-null value runs it once, with that value as receiver. An action queued later
 * runs at once with the current value.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DeferredValueTest {

    @Test
    fun queuedActionsRunOnceWhenANonNullValueArrives() {
        val holder = DeferredValue<String>()
        val seen = mutableListOf<String>()
        holder.whenAvailable { seen.add("queued:$this") }
        holder.value = null
        assertEquals(emptyList<String>(), seen)

        holder.value = "ctx"
        holder.value = "ctx2"
        holder.whenAvailable { seen.add("now:$this") }
        assertEquals(listOf("queued:ctx", "now:ctx2"), seen)
    }
}
