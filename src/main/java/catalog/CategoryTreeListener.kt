package catalog

import br.com.mibevel.provider.model.CategoryTree
import br.com.mibevel.provider.model.MibevelError

/** Receives the store's category tree or the error that kept it from loading. */
interface CategoryTreeListener {
    fun returnCategoryTree(tree: CategoryTree)

    fun returnError(error: MibevelError)
}
