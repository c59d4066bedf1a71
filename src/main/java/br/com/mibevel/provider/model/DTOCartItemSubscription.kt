/*
 * Extends the product subscription model with the frequency picked for a cart item, passing the
 * list of options up to the parent constructor.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

open class DTOCartItemSubscription(@SerializedName("SelectedFrequency")
                              var selected: DTOProductSubscription.Item? = null,
                              list: List<DTOProductSubscription.Item>? = null
) : DTOProductSubscription(list)
