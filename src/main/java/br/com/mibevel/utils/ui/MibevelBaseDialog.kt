/*
 * Base dialog that meets the error, loading and toast view contracts by forwarding each call to
 * the activity that ContextUtils.findActivity resolves from the dialog's context. It keeps no
 * state: every call looks the activity up again. When that activity does not implement the
 * matching interface, the call is dropped and only an error is logged, naming the activity class,
 * or null if none was found. fitWidthToScreen is a separate sizing helper and does nothing while
 * the dialog has no window.
 */
package br.com.mibevel.utils.ui

import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import br.com.mibevel.provider.model.MibevelError
import helpers.ContextUtils
import app.ui.activity.ErrorView
import app.ui.activity.LoadingView
import app.ui.activity.ToastView

abstract class MibevelBaseDialog(mContext: Context)
    : AppCompatDialog(mContext), ErrorView, LoadingView, ToastView {

    fun fitWidthToScreen() {
        val dialogWindow = this.window
        if (dialogWindow != null) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // Width is 80% of the display, multiplied before dividing so integer truncation
            // happens once: a 1080 px wide display gives 864 px. Height follows the content.
            dialogWindow.setLayout((size.x * 4) / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    final override fun dismissLoadingDialog() {
        // A null result falls to the else branch, where ?. makes the logged class name read null;
        // the other three methods repeat this pattern.
        val activity = ContextUtils.findActivity(context)
        if(activity is LoadingView) {
            activity.dismissLoadingDialog()
        }
        else {
            Log.e(this.javaClass.simpleName, "Activity (" + activity?.javaClass?.simpleName +") does not implement ${LoadingView::class.java}")
        }
    }

    final override fun showError(error: MibevelError) {
        val activity = ContextUtils.findActivity(context)
        if(activity is ErrorView) {
            activity.showError(error)
        }
        else {
            Log.e(this.javaClass.simpleName, "Activity (" + activity?.javaClass?.simpleName +") does not implement ${ErrorView::class.java}")
        }
    }

    final override fun showLoadingDialog(message: String?) {
        val activity = ContextUtils.findActivity(context)
        if(activity is LoadingView) {
            activity.showLoadingDialog(message)
        }
        else {
            Log.e(this.javaClass.simpleName, "Activity (" + activity?.javaClass?.simpleName +") does not implement ${LoadingView::class.java}")
        }
    }

    final override fun showToast(errors: List<MibevelError>) {
        val activity = ContextUtils.findActivity(context)
        if(activity is ToastView) {
            activity.showToast(errors)
        }
        else {
            Log.e(this.javaClass.simpleName, "Activity (" + activity?.javaClass?.simpleName +") does not implement ${ToastView::class.java}")
        }
    }
}
