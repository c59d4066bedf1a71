package pdf

/** The bytes of a downloaded PDF file. */
class PdfFile(val file: ByteArray)
