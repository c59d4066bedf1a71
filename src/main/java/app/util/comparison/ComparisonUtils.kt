package app.util.comparison

/**
 * Null-safe natural-order comparison for comparators: a null value sorts before any other.
 */
object ComparisonUtils {
    @JvmStatic
    fun <T : Comparable<*>> compare(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)

    @JvmStatic
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}
