/*
 * Callback reporting the list position of the subscription the user picked.
 */
package br.com.mibevel.subscription.presentation.choose;

public interface ChooseSubscriptionListener {
    void onSubscriptionSelected(int position);
}
