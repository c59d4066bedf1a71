/*
 * Formats a file's length as a size string in bytes, kilobytes or megabytes, and wraps
 * FileProvider to build a content URI for a file.
 */
package br.com.mibevel.utils.base

import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.File
import java.text.DecimalFormat

object FileUtil {
    enum class DATA_SIZES {
        BYTE,
        KILOBYTE,
        MEGABYTE
    }

    /**
     * Divides the byte length by 1024 for each unit step and formats it to two decimals, so 1536
     * bytes as KILOBYTE gives "1.50 KB" in a locale using a dot; BYTE appends the raw float, as in
     * "1536.0 B".
     */
    @JvmOverloads
    fun getFileSize(file: File, dataSize: DATA_SIZES = DATA_SIZES.MEGABYTE): String {
        val fileSizeInKiloBytes = file.length().toFloat()
        val df = DecimalFormat("#0.00")

        val result = StringBuilder()
        val suffix: String
        when (dataSize) {
            DATA_SIZES.KILOBYTE -> {
                result.append(df.format((fileSizeInKiloBytes / 1024).toDouble()))
                suffix = " KB"
            }

            DATA_SIZES.MEGABYTE -> {
                result.append(df.format((fileSizeInKiloBytes / 1024 / 1024).toDouble()))
                suffix = "MB"
            }
            else -> {
                result.append(fileSizeInKiloBytes)
                suffix = " B"
            }
        }

        return result.append(suffix).toString()
    }

    /**
     * The authority must match a FileProvider declared in the manifest, or getUriForFile throws.
     */
    @JvmOverloads
    fun getFileUriByProvider(context: Context, file: File, authority: String = context.packageName): Uri =
        FileProvider.getUriForFile(context, authority, file)
}
