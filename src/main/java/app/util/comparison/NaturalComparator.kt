/*
 * Compares values by their own natural order, and reversing returns ReverseComparator instead of a
 * new wrapper.
 */
package app.util.comparison

internal object NaturalComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any>> = ReverseComparator
}
