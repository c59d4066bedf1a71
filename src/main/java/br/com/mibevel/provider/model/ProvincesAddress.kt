/*
 * Wraps the list of provinces under a single property named Provinces.
 */
package br.com.mibevel.provider.model

data class ProvincesAddress(val Provinces: List<Province>)
