package cart.service;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the order that placing an order or generating a bank slip returns.
 */
public interface OrderResultListener {

    void onSuccess(@NotNull Order order);

    void returnError(@NotNull MibevelError error);
}
