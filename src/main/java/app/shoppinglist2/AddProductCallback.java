/*
 * Receives the outcome of adding a product to a shopping list.
 */
package app.shoppinglist2;

import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

public interface AddProductCallback {
    void onSuccess();

    void returnError(@NotNull MibevelError mibevelError);
}
