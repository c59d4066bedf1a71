package catalog

import br.com.mibevel.provider.model.CategoryTree
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import com.google.gson.Gson

/**
 * Loads the store's category tree. A reply that is no tree (unreadable, or without categories)
 * reaches the listener as an unexpected error; the caller keeps the tree it gets.
 */
class ConfigLoader private constructor() {

    fun loadCategoryTree(listener: CategoryTreeListener) {
        Service.get(MibevelServiceConfig.url + "/storepreference/categorytree", object : ServiceCallback {
            override fun returnSuccess(stringReturn: String) {
                val tree = try {
                    Gson().fromJson(stringReturn, CategoryTree::class.java)
                } catch (e: Exception) {
                    null
                }
                if (tree?.categories == null) listener.returnError(MibevelError(MibevelError.ERROR_CODE_UNEXPECTED)) else listener.returnCategoryTree(tree)
            }

            override fun returnError(error: MibevelError) = listener.returnError(error)
        })
    }

    companion object {
        private val instance = ConfigLoader()

        @JvmStatic
        fun getInstance(): ConfigLoader = instance
    }
}
