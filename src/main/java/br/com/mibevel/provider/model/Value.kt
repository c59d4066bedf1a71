/*
 * Pairs a Name string with a Value string; toString prints both.
 */
package br.com.mibevel.provider.model

data class Value(
    val Name: String,
    val Value: String,
 ) {
    override fun toString(): String {
        return "Value(Name=$Name,"+
                " Value=$Value)"
    }
}
