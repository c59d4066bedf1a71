package br.com.mibevel.brandspage.domain

import br.com.mibevel.provider.model.Product

/**
 * Starts with an empty name, which sortKey() cannot handle until setName gives it one.
 */
class BrandWithSections(): BrandItem("", "", false, 0, false) {
    /**
     * Always empty, since it is never assigned.
     */
    private val title: String = ""
    private var sections: List<Product> = emptyList()

    /**
     * Get the title
     */
    public fun getTitle(): String = title

    /**
     * Get the list of sections
     */
    public fun getSections(): List<Product> {
        return sections
    }

    /**
     * Set the list of sections
     */
    public fun setSections(sections: List<Product>) {
        this.sections = sections
    }
}
