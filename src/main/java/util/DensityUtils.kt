package util

/**
 * Build facts and display helpers shared by the app's screens and services.
 */
object DensityUtils {

    /**
     * This build is the app's default flavor, not the cod flavor that sends the client token.
     */
    @JvmStatic
    val isCodFlavor: Boolean = false

    /** [dp] density-independent pixels in pixels on this device's screen. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * android.content.res.Resources.getSystem().displayMetrics.density).toInt()
}
