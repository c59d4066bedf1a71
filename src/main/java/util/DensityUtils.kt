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
}
