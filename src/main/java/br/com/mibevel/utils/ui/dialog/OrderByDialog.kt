/*
 * Builds a sort-order picker from a JSON object in store configuration. Its values become the
 * radio labels, and the matching key is handed to orderListener.
 */
package br.com.mibevel.utils.ui.dialog

import android.content.Context
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class OrderByDialog(context: Context) : RadioSelectionDialog(context) {

    private val orderByMap =
        StoreConfig.getJson(ConfigurationEnum.orderBy)?.let {
            val typeToken = TypeToken.getParameterized(MutableMap::class.java, String::class.java, String::class.java)
            Gson().fromJson<Map<String, String>>(it, typeToken.type)
        }

    /**
     * Renames the property setter for Java so it does not clash with setOrderListener, which has
     * the same JVM signature.
     */
    @set:JvmName("assignOrderListener")
    var orderListener: ((String) -> Unit)? = null

    fun setOrderListener(listener: (String) -> Unit) { orderListener = listener }

    init {
        // With no configuration the list is empty and no radios appear. Title and options must be
        // set before inflateContent, because it reads both.
        val titles = orderByMap?.values?.toMutableList() ?: mutableListOf()
        setTitleText(context.getString(R.string.order_by))
        setOptions(ArrayList(titles))
        inflateContent()
    }

    override fun onOptionSelected(index: Int, s: String) {
        // The keys and values of one map are iterated in the same entry order, so index i of the
        // labels matches key i.
        orderByMap?.keys?.toList()?.get(index)?.let {
            orderListener?.invoke(it)
        }
    }
}
