/*
 * Maps a numeric card id to a lowercase name string; several ids share a name, and any id not
 * listed yields an empty string.
 */
package br.com.mibevel.utils.base

object CreditCardUtil {

    fun getCreditCardName(cardId: Int) : String {
        return when(cardId){
            2 -> "mastercard"
            3 -> "visa"
            4 -> "visa"
            5 -> "amex"
            6 -> "diners"
            7 -> "elo"
            8 -> "hipercard"
            9 -> "hipercard"
            18 -> "maquina"
            19 -> "vale_alimentação"
            20 -> "dinheiro"
            else -> ""
        }
    }
}
