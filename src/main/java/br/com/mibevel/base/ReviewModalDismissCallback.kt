/*
 * A callback that takes a nullable Void result and closes PlaceOrderViewActivity's loading dialog.
 */
package br.com.mibevel.base

import kotlin.jvm.internal.Lambda

internal class ReviewModalDismissCallback(private val activity: PlaceOrderViewActivity) :
    Lambda<Unit>(1), (Void?) -> Unit {
    override fun invoke(it: Void?) {
        activity.dismissLoadingDialog()
    }
}
