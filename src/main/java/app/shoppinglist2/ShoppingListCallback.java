/*
 * Receives one ShoppingList from a request, or the error that ended it.
 */
package app.shoppinglist2;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ShoppingList;

import org.jetbrains.annotations.NotNull;

public interface ShoppingListCallback {
    void onSuccess(@NotNull ShoppingList shoppingList);

    void returnError(@NotNull MibevelError mibevelError);
}
