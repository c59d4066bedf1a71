/*
 * Holds one province's name together with the cantons it contains.
 */
package br.com.mibevel.provider.model

data class Province(val cantons:List<Canton>, val name:String)
