/*
 * Builds an information dialog with its icon hidden that shows either the caller's title and
 * message or default string resources. It has a positive button and a secondary button, and both
 * listeners are built with code 7.
 */
package br.com.mibevel.base.dialog

import android.content.Context
import br.com.mibevel.base.ActivityClickDispatcher
import br.com.mibevel.album.presentation.detail.ActionClickListener
import br.com.mibevel.base.R
import br.com.mibevel.utils.ui.dialog.MibevelDialog

class AppUpdateDialog(context: Context, title: String?, message: String?) :
    MibevelDialog(context, MibevelDialog.Type.INFORMATION) {

    init {
        hideIcon()

        // Default texts are only used when neither title nor message was given
        val miss = title == null && message == null
        // For example, a null title with message "x" leaves miss false, so the title is set to
        // null rather than to the default.
        setTitleText(if (miss) context.getString(R.string.upgrade_latest_version_title) else title)
        setMessageText(if (miss) context.getString(R.string.upgrade_latest_version_message) else message)

        setPositiveButtonTextRes(R.string.new_app_version_go_play_store)
        setPositiveButtonListener(ActionClickListener(context, 7))
        setSecondaryButtonTextRes(R.string.no)
        setSecondaryButtonListener(ActivityClickDispatcher(this, 7))

    }

    companion object {
        var shown = false
    }
}
