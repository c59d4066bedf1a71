package br.com.mibevel.checkout.presentation.customerCredit;

import app.checkout.PaymentMethodGroup;

import br.com.mibevel.provider.model.GiftCard;
import br.com.mibevel.provider.model.Installment;

import org.jetbrains.annotations.NotNull;

/**
 * Operations on customer credit. Applying a gift card also takes the payment group, and selecting
 * an installment requires a non-null installment.
 */
public interface CustomerCreditContract {

    /**
     * Set credit enabled.
     *
     * @param enable the enable
     */
    void setCreditEnabled(boolean enable);

    /**
     * Is credit applied boolean.
     *
     * @return the boolean
     */
    boolean isCreditApplied();

    /**
     * Clear credit.
     */
    void clearCredit();

    /**
     * Apply credit.
     *
     * @param giftCard the customer credit
     */
    void applyGiftCard(GiftCard giftCard, PaymentMethodGroup paymentMethodGroup);

    void selectInstallment(@NotNull Installment installment);
}
