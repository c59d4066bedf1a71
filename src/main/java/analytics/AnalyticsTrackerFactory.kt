package analytics

/**
 * Creates the tracker of one analytics SDK. [AnalyticsHub] asks [isEnabled] before [create], and
 * gathers [requirePermissions] of the enabled factories so they can be requested at start.
 */
interface AnalyticsTrackerFactory {

    fun isEnabled(): Boolean

    fun create(): AnalyticsTracker

    /** Android permissions the SDK needs; empty when it needs none. */
    fun requirePermissions(): List<String>
}
