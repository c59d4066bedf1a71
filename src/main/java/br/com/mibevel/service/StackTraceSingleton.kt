package br.com.mibevel.service

/**
 * The stack of the thread that asks, for the lines the checkout writes to the crash reports' log
 * (with [FormatLog]).
 */
class StackTraceSingleton private constructor() {

    val stackTrace: Array<StackTraceElement>
        get() = Thread.currentThread().stackTrace

    companion object {
        private val instance = StackTraceSingleton()

        @JvmStatic
        fun getInstance(): StackTraceSingleton = instance
    }
}
