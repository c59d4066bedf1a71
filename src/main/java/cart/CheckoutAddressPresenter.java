package cart;

import cart.service.FreightListener;

/**
 * The freight simulation listener under the name the product freight widget implements.
 */
public interface CheckoutAddressPresenter extends FreightListener {
}
