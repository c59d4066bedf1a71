package br.com.mibevel.brandspage.domain

import app.text.removeDiacritics

/**
 * sortKey() reads the first character, so the name must not be empty.
 */
open class BrandItem( private var name: String,
                      private val imageUrl: String,
                      public val featured: Boolean,
                      private val position: Int,
                      private val enabled: Boolean) {

    /**
     * Generate a copy of this object
     */
    public fun copy() = BrandItem(name, imageUrl, featured, position, enabled)


    /**
     * Generate a sort key for this object
     */
    public fun sortKey() = if (Character.isLetter(name.removeDiacritics().first().uppercaseChar())) {
                                // Letters key on their uppercase code after diacritics are
                                // removed, e.g. 'b' gives 66.
                                name.removeDiacritics().first().uppercaseChar().code
                            }
                            else {
                                // Non-letters shift past 122 and sort after every letter, e.g. '1'
                                // (49) gives 171.
                                name.first().code + 122
                            }


    /**
     * Get the imageUrl value of the brand item
     */
    fun getImageUrl() = imageUrl

    /**
     * Get the position value of the brand item
     */
    fun getPosition() = position

    /**
     * Get the name value of the brand item
     */
    fun getName() = name

    /**
     * Set the name value of the brand item
     */
    fun setName(name: String) {
        this.name = name;
    }
}
