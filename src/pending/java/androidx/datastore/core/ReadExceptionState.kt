/*
 * A State subclass holding a read exception; it passes 0 to State.
 */
package androidx.datastore.core

internal class ReadExceptionState<T>(val readException: Throwable) : State<T>(0)
