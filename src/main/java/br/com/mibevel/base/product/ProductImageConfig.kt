/*
 * Image settings: an active flag, false by default, and an optional set of image sizes.
 */
package br.com.mibevel.base.product

data class ProductImageConfig(
    val active: Boolean = false,
    val sizeImages: Set<ConfigImageType.Size>?
) {
}
