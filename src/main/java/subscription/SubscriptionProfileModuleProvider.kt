package subscription

/** The profile object the SUBSCRIPTION module makes ("SubscriptionProfileView"). */
interface SubscriptionProfileModuleProvider
