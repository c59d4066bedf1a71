/*
 * Animates the place-order button's progress on the fragment's main handler. Each run adds one
 * percent of the maximum and reposts itself 33 ms later. Once the maximum is reached, it resets
 * the button and invokes the callback once.
 */
package app.shoppinglist;

import br.com.mibevel.utils.ui.widget.MibevelProgressButton;

import kotlin.jvm.functions.Function0;

final class ProgressRunnable implements Runnable {
    final Function0 callback;
    final CheckoutResumeFragment fragment;

    ProgressRunnable(CheckoutResumeFragment fragment, Function0 callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (fragment.placeOrderButton.getProgress() < fragment.placeOrderButton.getMax()) {
            MibevelProgressButton button = fragment.placeOrderButton;
            int progress = button.getProgress();
            // The step is the maximum times 0.01, truncated to int. With a max of 100, each tick
            // adds 1, so about 100 ticks of 33 ms, roughly 3.3 s, fill the bar.
            button.setProgress(((int) (fragment.placeOrderButton.getMax() * 0.01f)) + progress);
            // Reposting this same instance keeps a single animation chain running on the
            // fragment's main handler.
            fragment.getMainHandler().postDelayed(this, 33L);
            return;
        }
        // The reset happens before the callback, so the callback sees the button already reset.
        fragment.resetPlaceOrderButton();
        this.callback.invoke();
    }
}
