package br.com.mibevel.provider.model

/**
 * Every flag is nullable. Defaults make a missing flag false and a missing Type 0.0.
 */
data class AvailableLayoutGrid(
    var Type: Double? = 0.0,
    var AllowchangeLayout: Boolean? = false,
    var AllowGrid: Boolean? = false,
    var AllowColumn: Boolean? = false,
    var AllowList: Boolean? = false
)
