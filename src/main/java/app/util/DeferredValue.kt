/*
 * Lets callers run code on a value that may not exist yet. whenAvailable either runs the block at
 * once or queues it, and the setter drains the queue. Both share pendingActions under the instance
 * lock.
 */
package app.util

/**
 * Holds a value and runs the queued actions once a non-null value is set.
 */
class DeferredValue<T: Any> {

    private var pendingActions: ArrayList<(T) -> Unit>? = null


    var value: T? = null
        set(newValue) {

        val isSet: Boolean = synchronized(this) {

            field = newValue
            newValue != null
        }

        // Setting null stores it but runs nothing, so blocks queued later wait for the next
        // non-null value.
        if (isSet) {

            newValue!!

            // The queue is taken and cleared under the lock and then run outside it on the setting
            // thread, so each queued block runs once.
            val actions: ArrayList<(T) -> Unit>? = synchronized(this) {

                val pending = pendingActions
                pendingActions = null
                pending
            }

            if (actions == null) {

                return
            }

            for (action in actions) {

                action.invoke(newValue)
            }
        }
    }

    fun whenAvailable(block: T.() -> Unit) {

        val current: T? = synchronized(this) {

            val available = value

            if (available == null) {

                if (pendingActions == null) {
                    pendingActions = ArrayList()
                }

                // T.() -> Unit and (T) -> Unit share a runtime type, so the extension block can be
                // stored as a plain function.
                pendingActions?.add(block as (T) -> Unit)
            }

            available
        }

        if (current != null) {

            current.block()
        }
    }

}
