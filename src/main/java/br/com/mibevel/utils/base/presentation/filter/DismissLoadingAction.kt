/*
 * Callable that dismisses the owner's loading dialog unless autocomplete is set; invoking it runs
 * perform.
 */
package br.com.mibevel.utils.base.presentation.filter

internal class DismissLoadingAction(private val autocomplete: Boolean, private val owner: FilterBase<Any>) : () -> Unit {
    override fun invoke() = perform()

    fun perform() {
        if(!autocomplete) {
            owner.dismissLoadingDialog()
        }
    }
}
