/*
 * Shows a warning dialog configured from an optional JSON store setting, with string resources
 * used for any missing title, body or button text. The setting's allowAddProductToCart value
 * decides, through DialogActionListener, whether okSetClick runs before the dialog closes.
 */
package br.com.mibevel.base.dialog

import android.content.Context
import br.com.mibevel.base.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import extensions.fromJsonObject
import app.config.ConfigRetailStoreDialog

object RetailStoreAlert {

    fun showRetailAlert(context: Context, okSetClick: () -> Unit) {
        val configRetailStoreAlert = StoreConfig.getJson(ConfigurationEnum.configRetailStoreAlert)

        // Without the setting, warningConfig is null, so every text falls back to its resource and
        // the flag stays null.
        val warningConfig = if(configRetailStoreAlert != null)
            configRetailStoreAlert.fromJsonObject(ConfigRetailStoreDialog::class.java)
        else
            null


        val dialog = MibevelDialog(context, MibevelDialog.Type.INFORMATION)

        val allowAddProduct = warningConfig?.allowAddProductToCart
        val warningTitleText = warningConfig?.warningTitleText ?: context.getString(R.string.warning_alert_checkout_title)
        val warningBodyText = warningConfig?.warningBodyText ?: context.getString(R.string.warning_alert_checkout_body)


        dialog.setTitleText(warningTitleText)
        dialog.setMessageText(warningBodyText)
        dialog.setPositiveButtonText(warningConfig?.warningButtonText
            ?: context.getText(android.R.string.ok))
        // A null or false flag makes the OK button only dismiss the dialog, and okSetClick runs
        // only when the flag is true.
        dialog.setPositiveButtonListener(DialogActionListener(allowAddProduct, okSetClick, dialog))

        dialog.show()
    }
}
