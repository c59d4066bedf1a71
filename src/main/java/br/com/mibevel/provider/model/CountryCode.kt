package br.com.mibevel.provider.model

/**
 * Country codes the store configuration sends as countryCode (compared by name). A store with any
 * other code is treated as Brazil.
 */
enum class CountryCode {
    ARG,
    CHL,
    ECU
}
