/*
 * Receives a ShoppingListResult from a list-wide request, or the error that ended it.
 */
package app.shoppinglist2;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ShoppingListResult;

import org.jetbrains.annotations.NotNull;

public interface ShoppingListResultCallback {
    void onSuccess(@NotNull ShoppingListResult shoppingListResult);

    void returnError(@NotNull MibevelError mibevelError);
}
