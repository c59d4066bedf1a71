package br.com.mibevel.base.product

/**
 * The image sizes a product image configuration (ProductImageConfig) may list.
 */
class ConfigImageType {
    class Size
}
