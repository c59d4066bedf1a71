/*
 * A State subclass holding a final exception; it passes 0 to State.
 */
package androidx.datastore.core

internal class FinalState<T>(val finalException: Throwable) : State<T>(0)
