/*
 * Size option with an enabled flag, whose checked flag defaults to false when omitted.
 */
package gift.model

data class VariationSize(val name: String, val enable: Boolean, val checked: Boolean = false)
