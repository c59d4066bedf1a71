/*
 * Parses a dotted version string, prints it back as major.minor.revision, and orders versions part
 * by part.
 */
package br.com.mibevel.provider.model

data class Version(
        val major: Int,
        val minor: Int = 0,
        val revision: Int = 0
) : Comparable<Version> {

    companion object {
        @JvmStatic
        fun parse(version: String?): Version {
            val split = version?.split(".")

            return if (split == null || split.isEmpty()) {
                Version(0, 0, 0)
            } else {
                // Missing parts default to 0, so "3.1" parses to 3.1.0.
                Version(
                        split[0].toInt(),
                        if (split.size >= 2) split[1].toInt() else 0,
                        if (split.size >= 3) split[2].toInt() else 0
                )
            }
        }
    }

    private fun signal(value: Int): Int =
            if (value > 0) 1 else if (value < 0) -1 else 0

    override fun compareTo(other: Version): Int {
        // Each part's difference becomes -1, 0 or 1, weighted 100, 10 and 1, so the highest
        // differing part decides: 2.0.0 vs 1.9.9 gives 100-10-1 = 89.
        return (signal(this.major - other.major) * 100) +
                (signal(this.minor - other.minor) * 10) +
                signal(this.revision - other.revision)
    }

    override fun toString(): String {
        return "$major.$minor.$revision"
    }
}
