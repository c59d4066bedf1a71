package app.shoppinglist;

import br.com.mibevel.utils.ui.widget.MibevelProgressButton;

import kotlin.jvm.functions.Function0;

/**
 * Self-reposting tick that fills placeOrderButton, then resets the button and runs the callback
 * once it is full.
 */
final class ProgressRunnable implements Runnable {
    final Function0 callback;
    final CheckoutResumeFragment fragment;

    ProgressRunnable(CheckoutResumeFragment checkoutResumeFragment, Function0 coroutineSingletons) {
        this.fragment = checkoutResumeFragment;
        this.callback = coroutineSingletons;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CheckoutResumeFragment checkoutResumeFragment = this.fragment;
        if (checkoutResumeFragment.placeOrderButton.getProgress() < checkoutResumeFragment.placeOrderButton.getMax()) {
            MibevelProgressButton mibevelProgressButton = checkoutResumeFragment.placeOrderButton;
            int progress = mibevelProgressButton.getProgress();
            // Each tick adds 1% of max, truncated to an int. With max 1000 that is +10 every 33
            // ms, about 3.3 s to fill.
            mibevelProgressButton.setProgress(((int) (checkoutResumeFragment.placeOrderButton.getMax() * 0.01f)) + progress);
            checkoutResumeFragment.getMainHandler().postDelayed(this, 33L);
            return;
        }
        checkoutResumeFragment.resetPlaceOrderButton();
        this.callback.invoke();
    }
}
