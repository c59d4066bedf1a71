/*
 * Wraps the gifts, cancel flag and optional confirm callback in GiftSelectorParams and passes them
 * to ModuleRegistry.open under the gift module's selector dialog name.
 */
package app.gift.dialog

import modules.ModuleRegistry
import android.content.Context
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Gift

object GiftSelectorLauncher {
	fun show(
		context: Context,
		gifts: List<Gift>,
		cancelable: Boolean = false,
		onConfirm: (() -> Unit)? = null
	) {
		// onDismiss is fixed to null, so show gives callers no way to set it.
		val dialogParams = GiftSelectorParams(
			gifts = gifts,
			cancelable = cancelable,
			onConfirm = onConfirm,
			onDismiss = null
		)
		ModuleRegistry.open(context, ModuleName.GIFT, "OpenGiftSelectorDialog", dialogParams)
	}

	class GiftSelectorParams(
		val gifts: List<Gift>,
		val cancelable: Boolean,
		val onConfirm: (() -> Unit)?,
		val onDismiss: (() -> Unit)?
	)
}
