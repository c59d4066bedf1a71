/*
 * JSON response callback for ResponseMessageModel whose success and error handlers are both empty,
 * so the caller sees neither the parsed response nor the error.
 */
package app.shoppinglist;

import app.model.postalcode.ResponseMessageModel;
import app.util.JsonResponseCallback;

import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

final class ListResponseCallback extends JsonResponseCallback<ResponseMessageModel> {
    @Override
    public final void onError(@NotNull MibevelError mibevelError) {
    }

    ListResponseCallback() {
        // Passes ResponseMessageModel.class to the base, matching its type argument.
        super(ResponseMessageModel.class);
    }

    @Override
    public final void onSuccess(ResponseMessageModel responseMessageModel) {
    }
}
