/*
 * Fetches a PDF through the repository and publishes Loading, then either Success with the file or
 * Failure, as LiveData that the activity observes.
 */
package br.com.mibevel.pdfview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pdf.PdfFile

class PDFViewModel(
    private val repository: PDFViewRepositoryImpl
) : ViewModel() {

    private val stateLiveData = MutableLiveData<UiState>()
    val state: MutableLiveData<UiState>
        get() = stateLiveData

    fun onFetchPDFFile(fileName: String) {
        // Set before the launch so observers see Loading at once, and a recreated activity finds a
        // non-null state and does not fetch again.
        stateLiveData.setValue(UiState.Loading)

        // setValue must run on the main thread; the fetch suspends here, and any exception becomes
        // Failure.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val pdf = repository.fetchPDFFile(fileName)
                stateLiveData.setValue(UiState.Success(pdf))
            } catch (e: Exception) {
                stateLiveData.setValue(UiState.Failure)
            }
        }
    }

    sealed class UiState {
        object Loading: UiState()
        object Failure: UiState()
        data class Success(val pdfFile: PdfFile): UiState()
    }
}
