/*
 * Kotlin one-argument function that casts its argument to String and hands it to
 * CheckoutResumeFragment.removeCoupon for the stored fragment.
 */
package app.shoppinglist;

import kotlin.jvm.functions.Function1;

public final class ListTitleCallback implements Function1 {
    public final CheckoutResumeFragment target;

    public ListTitleCallback(CheckoutResumeFragment checkoutResumeFragment) {
        this.target = checkoutResumeFragment;
    }

    @Override
    public final Object invoke(Object coupon) {
        // A non-String argument fails this cast. The function always returns null.
        CheckoutResumeFragment.removeCoupon(this.target, (String) coupon);
        return null;
    }
}
