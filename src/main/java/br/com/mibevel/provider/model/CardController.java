/*
 * Process-wide holder for two CreditCard slots, indexed 0 and 1, plus a public list of saved
 * cards. Callers fetch the single lazily created instance and then fill or swap slots by index or
 * by reference. clear resets both slots and empties the list.
 */
package br.com.mibevel.provider.model;

import java.util.ArrayList;
import java.util.List;

public class CardController {

    private static CardController cardController;
    private CreditCard creditCard1;
    private CreditCard creditCard2;

    public final ArrayList<CreditCard> savedCards = new ArrayList<>();

    public static CardController getInstance() {
        if (cardController == null)
            cardController = new CardController();
        return cardController;
    }

    public void clear() {
        this.creditCard1 = null;
        this.creditCard2 = null;
        this.savedCards.clear();
    }

    public List<CreditCard> getArrayCards() {
        ArrayList<CreditCard> arrayCards = new ArrayList<CreditCard>();
        if (creditCard1 != null) arrayCards.add(creditCard1);
        if (creditCard2 != null) arrayCards.add(creditCard2);
        // Slot order is kept, so a card present only in slot 1 comes back as a one-element list.
        // With both slots empty, this returns null rather than an empty list.
        return arrayCards.size() == 0 ? null : arrayCards;
    }

    public CreditCard getCard(int id) {
        if (id == 0)
            return this.creditCard1;
        else if (id == 1)
            return this.creditCard2;
        return null;
    }

    public CreditCard getCreditCard1() {
        return this.creditCard1;
    }

    public CreditCard getCreditCard2() {
        return this.creditCard2;
    }

    /**
     * Ids other than 0 and 1 are ignored here, and getCard returns null for them.
     */
    public void setCard(int id, CreditCard creditCard) {
        if (id == 0)
            this.creditCard1 = creditCard;
        else if (id == 1)
            this.creditCard2 = creditCard;
    }

    public void setCreditCard1(CreditCard creditCard1) {
        this.creditCard1 = creditCard1;
    }

    public void setCreditCard2(CreditCard creditCard2) {
        this.creditCard2 = creditCard2;
    }

    /**
     * Compares by reference, so an equal but distinct card object is not replaced. If oldCard sits
     * in both slots, both are updated. A null oldCard fills every empty slot with newCard.
     */
    public void updateDoubleCreditCards(CreditCard newCard, CreditCard oldCard) {
        if (this.creditCard1 == oldCard)
            this.creditCard1 = newCard;
        if (this.creditCard2 == oldCard)
            this.creditCard2 = newCard;
    }
}
