/*
 * Loads a PDF by file name, suspending until its bytes are available.
 */
package br.com.mibevel.pdfview

import pdf.PdfFile

interface PdfFetcher {

    suspend fun fetchPDFFile(filename: String): PdfFile
}
