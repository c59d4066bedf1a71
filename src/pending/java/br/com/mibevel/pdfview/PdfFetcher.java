/*
 * Coroutine-style loader: loadPdf takes a URL and delivers a PdfFile through the Kotlin
 * continuation.
 */
package br.com.mibevel.pdfview;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import pdf.PdfFile;

public interface PdfFetcher {

    Object loadPdf(@NotNull String url, @NotNull Continuation<? super PdfFile> continuation);
}
