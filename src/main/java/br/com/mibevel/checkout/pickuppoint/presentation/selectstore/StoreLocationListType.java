/*
 * Gson type token subclass that records the list-of-store-locations generic type, so the type is
 * still known at runtime despite erasure.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.selectstore;

import br.com.mibevel.provider.model.StoreLocation;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StoreLocationListType extends TypeToken<List<? extends StoreLocation>> {
    StoreLocationListType() {
    }
}
