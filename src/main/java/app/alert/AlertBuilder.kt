package app.alert

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.lang.ref.WeakReference

/**
 * A short banner laid over the top of an activity: icon, title and text, gone after its duration.
 * Only one banner shows at a time; showing a new one drops the one before it.
 */
class AlertBuilder private constructor(private val activity: Activity) {

    private val banner = LinearLayout(activity)
    private val icon = ImageView(activity)
    private val title = TextView(activity)
    private val text = TextView(activity)
    private var duration = DEFAULT_DURATION
    private var vibrate = false
    private var iconPulse = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        banner.tag = TAG
        banner.orientation = LinearLayout.HORIZONTAL
        banner.gravity = Gravity.CENTER_VERTICAL
        banner.setBackgroundColor(Color.DKGRAY)
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        banner.setPadding(padding, padding, padding, padding)
        title.setTextColor(Color.WHITE)
        text.setTextColor(Color.WHITE)
        icon.visibility = View.GONE
        val texts = LinearLayout(activity)
        texts.orientation = LinearLayout.VERTICAL
        texts.addView(title)
        texts.addView(text)
        banner.addView(icon)
        banner.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(@StringRes titleId: Int): AlertBuilder = apply { title.setText(titleId) }

    fun setTitle(value: CharSequence?): AlertBuilder = apply { title.text = value }

    fun setText(value: CharSequence?): AlertBuilder = apply {
        text.text = value
        text.visibility = View.VISIBLE
    }

    fun hideText(): AlertBuilder = apply { text.visibility = View.GONE }

    fun setDuration(millis: Long): AlertBuilder = apply { duration = millis }

    fun setIcon(@DrawableRes iconId: Int): AlertBuilder = apply {
        icon.setImageResource(iconId)
        icon.visibility = View.VISIBLE
    }

    fun enableVibration(): AlertBuilder = apply { vibrate = true }

    fun enableIconPulse(): AlertBuilder = apply { iconPulse = true }

    /** A fling on the banner dismisses it. */
    fun enableSwipeToDismiss(): AlertBuilder = apply {
        val detector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                dismiss()
                return true
            }
        })
        banner.setOnTouchListener { _, event ->
            detector.onTouchEvent(event) || (!banner.isClickable && event.actionMasked == MotionEvent.ACTION_DOWN)
        }
    }

    fun enableClickAnimation(): AlertBuilder = apply {
        banner.isClickable = true
        banner.isFocusable = true
    }

    fun setOnClickListener(listener: View.OnClickListener): AlertBuilder = apply {
        banner.setOnClickListener(listener)
    }

    /** The banner has no progress bar, so there is none to hide. */
    fun hideProgress(): AlertBuilder = this

    fun show(): AlertBuilder = apply {
        val root = activity.window?.decorView as? ViewGroup ?: return@apply
        clearCurrent(activity)
        root.addView(banner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        current = WeakReference(this)
        if (iconPulse && icon.visibility == View.VISIBLE) {
            icon.startAnimation(AlphaAnimation(1f, 0.3f).apply {
                this.duration = 500
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            })
        }
        if (vibrate) {
            (activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(VIBRATION_MILLIS)
        }
        handler.postDelayed({ dismiss() }, duration)
    }

    private fun dismiss() {
        handler.removeCallbacksAndMessages(null)
        icon.clearAnimation()
        (banner.parent as? ViewGroup)?.removeView(banner)
        if (current?.get() === this) current = null
    }

    companion object {
        private const val TAG = "app.alert.AlertBuilder"
        private const val DEFAULT_DURATION = 3000L
        private const val VIBRATION_MILLIS = 50L
        private var current: WeakReference<AlertBuilder>? = null

        @JvmStatic
        fun create(activity: Activity): AlertBuilder = AlertBuilder(activity)

        @JvmStatic
        fun from(activity: Activity): AlertBuilder = create(activity)

        /** Drops the banner shown over this activity, if any. */
        @JvmStatic
        fun clearCurrent(activity: Activity) {
            val root = activity.window?.decorView as? ViewGroup ?: return
            root.findViewWithTag<View>(TAG)?.let { root.removeView(it) }
            if (current?.get()?.activity === activity) current?.get()?.dismiss()
        }

        /** Dismisses the banner on screen, whatever activity shows it. */
        @JvmStatic
        fun hide() {
            current?.get()?.dismiss()
        }
    }
}
