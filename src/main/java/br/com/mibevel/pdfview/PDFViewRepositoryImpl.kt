/*
 * Downloads a PDF through the API service and wraps its bytes in a PdfFile.
 */
package br.com.mibevel.pdfview

import api.ApiService
import pdf.PdfFile

class PDFViewRepositoryImpl(
    private val service: ApiService
): PdfFetcher {

    override suspend fun fetchPDFFile(filename: String) =
        service.getPdf(filename).bytes().let { PdfFile(it) }
}
