/*
 * Holds raw PDF bytes, and its data-class equals and hashCode use the array's identity, not its
 * contents.
 */
package pdf

data class PDFFile(val file: ByteArray)
