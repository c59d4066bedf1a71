/*
 * Holds a card and its mask; a null or empty mask becomes the card number with each word character
 * as #.
 */
package app.checkout

import br.com.mibevel.provider.model.CreditCard

class CreditCardInput (val card: CreditCard, var mask: String?, val isSaved: Boolean) {
    init {
        if (mask == null || mask!!.isEmpty()) {
            // \w covers letters, digits and underscore, so "4111-22" becomes "####-##"; a null
            // card number leaves mask null.
            mask = card.cardNumber?.replace("[\\d\\w]".toRegex(), "#")
        }
    }
}
