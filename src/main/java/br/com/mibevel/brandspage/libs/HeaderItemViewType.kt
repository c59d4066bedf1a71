package br.com.mibevel.brandspage.libs

/**
 * The row types of a list with section headers: a plain row, or a section's header.
 */
enum class HeaderItemViewType(val index: Int) {
    DEFAULT(0),
    HEADER(1)
}
