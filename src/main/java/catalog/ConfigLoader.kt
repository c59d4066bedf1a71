package catalog

import br.com.mibevel.provider.model.CategoryTree
import br.com.mibevel.provider.model.MibevelError
import download.downloadJson

/**
 * Loads the store's category tree. A reply that is no tree (unreadable, or without categories)
 * reaches the listener as an unexpected error; the caller keeps the tree it gets.
 */
class ConfigLoader private constructor() {

    fun loadCategoryTree(listener: CategoryTreeListener) {
        downloadJson("/storepreference/categorytree", CategoryTree::class.java, { tree ->
            if (tree.categories == null) listener.returnError(MibevelError(MibevelError.ERROR_CODE_UNEXPECTED)) else listener.returnCategoryTree(tree)
        }, listener::returnError)
    }

    companion object {
        private val instance = ConfigLoader()

        @JvmStatic
        fun getInstance(): ConfigLoader = instance
    }
}
