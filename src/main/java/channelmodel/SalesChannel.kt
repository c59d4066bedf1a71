package channelmodel

/**
 * The selected sales channel as the screens show it: its name, its image and its address.
 */
data class SalesChannel(val name: String, val imageUrl: String, val address: String)
