/*
 * Shows a remote PDF as a scrolling list of page images. The "url" extra gives a base address,
 * which builds the API service, and a last path segment, which is the file name to fetch. The
 * PDFViewModel shows a loading dialog until the download ends. On success the bytes go to a temp
 * file, each page is rendered into a window-sized bitmap and the bitmaps feed a RecyclerView; any
 * other state shows an error and closes the screen.
 */
package br.com.mibevel.pdfview

import adapter.PdfPageAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import api.ApiServiceFactory
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.utils.ui.MibevelBaseActivity
import java.io.File

class PDFViewActivity : MibevelBaseActivity() {

    companion object {

        internal const val defaultIndex = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)
        // A missing extra becomes an empty string, but the parsed URI needs at least one path
        // segment because last() throws on an empty list.
        val url = intent.extras?.getString("url").orEmpty()
        val parsedUri = Uri.parse(url)
        val fileName = parsedUri.pathSegments.last()
        val baseUrl = "^((https|http)?://[^/]+)".toRegex().find(parsedUri.toString())?.groupValues?.get(1)
        val apiService = ApiServiceFactory.create(baseUrl.toString())
        val repository = PDFViewRepositoryImpl(apiService)
        // Owned by the activity's ViewModelStore, so viewModelScope is cancelled when the screen
        // finishes.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PDFViewModel(repository) as T
        }).get(PDFViewModel::class.java)

        setDisplayHomeAsUpEnabled(true)
        title = null

        viewModel.state.observe(this, Observer<PDFViewModel.UiState> { state ->
            when (state) {
                is PDFViewModel.UiState.Loading -> showLoadingDialog()
                is PDFViewModel.UiState.Success -> {
                    dismissLoadingDialog()
                    val pdfFile = state.pdfFile
                    // The file name is the temp-file prefix, and File.createTempFile rejects
                    // prefixes shorter than three characters.
                    val tempFile = File.createTempFile(fileName, "")
                    tempFile.writeBytes(pdfFile.file)
                    // PdfRenderer reads from a seekable file descriptor, so the downloaded bytes
                    // are written to disk first.
                    val reader = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY)
                    val renderer = PdfRenderer(reader)
                    val bitmaps = mutableListOf<Bitmap>()
                    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val metrics = DisplayMetrics()

                    // From API 30 the usable area is the window bounds minus the system bar
                    // insets: 1080x2400 bounds with 80 top and 126 bottom give 1080x2194. Older
                    // versions use the display metrics.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val windowMetrics = windowManager.currentWindowMetrics
                        val bounds = windowMetrics.bounds
                        val windowInsets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                            WindowInsets.Type.systemBars()
                        )
                        val width = bounds.width() - windowInsets.left - windowInsets.right
                        val height = bounds.height() - windowInsets.top - windowInsets.bottom

                        metrics.apply {
                            widthPixels = width
                            heightPixels = height
                        }
                    } else {
                        windowManager.defaultDisplay.getMetrics(metrics)
                    }

                    val screenWidth = metrics.widthPixels
                    val screenHeight = metrics.heightPixels

                    // Render every page into a bitmap sized to the usable window area
                    for (i in 0 until renderer.pageCount) {
                        with(renderer.openPage(i)) {
                            // Each page gets a full-area ARGB_8888 bitmap at four bytes per pixel,
                            // so a 1080x2194 area takes about 9.5 MB per page, and all pages are
                            // held at once.
                            val bitmap = Bitmap.createBitmap(
                                screenWidth,
                                screenHeight,
                                Bitmap.Config.ARGB_8888
                            )

                            // With no clip or transform the page is scaled to the whole bitmap, so
                            // its shape follows the window rather than the page.
                            render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            bitmaps.add(bitmap)
                            // PdfRenderer allows only one open page at a time, so each page is
                            // closed before the next openPage.
                            close()
                        }
                    }

                    renderer.close()
                    tempFile.delete()

                    findViewById<RecyclerView>(R.id.recyclerview).apply {
                        setHasFixedSize(true)
                        adapter = PdfPageAdapter(bitmaps)
                    }
                }
                else -> {
                    showError(MibevelError(-1))
                    dismissLoadingDialog()
                    finish()
                }
            }
        })

        // A recreated screen gets the kept state (loading or loaded) instead of fetching again.
        if (viewModel.state.value == null) {
            viewModel.onFetchPDFFile(fileName)
        }
    }
}
