package search

import android.os.Handler
import android.os.Looper
import org.apache.commons.lang3.StringUtils
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Filters a list off the main thread: an item matches when its text (toString, without accents,
 * lower case) contains the query. The listener gets the matches on the main thread, unless the
 * task was cancelled first.
 */
class AsyncSearchTask<T>(private val listener: SearchListener<T>) {

    interface SearchListener<T> {
        fun onSearchResults(items: List<T>?)
    }

    private var query: String = ""
    private var source: List<T> = emptyList()
    private var future: Future<*>? = null
    @Volatile
    private var cancelled = false

    fun setQuery(query: String) {
        this.query = query
    }

    fun setSource(source: List<T>) {
        this.source = ArrayList(source)
    }

    fun execute() {
        val main = Handler(Looper.getMainLooper())
        future = executor.submit {
            val matches = source.filter {
                StringUtils.stripAccents(it.toString()).lowercase(Locale.getDefault()).contains(query)
            }
            main.post {
                if (!cancelled) listener.onSearchResults(matches)
            }
        }
    }

    fun cancel(mayInterrupt: Boolean) {
        cancelled = true
        future?.cancel(mayInterrupt)
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}
