package br.com.mibevel.service

import br.com.mibevel.provider.model.MibevelError

/** One crash-report log entry: the error's code and message, then the stack it was met on. */
object FormatLog {

    @JvmStatic
    fun format(error: MibevelError, stackTrace: Array<StackTraceElement>): String =
        "${error.code}: ${error.message}" + stackTrace.joinToString("") { "\n\tat $it" }
}
