/*
 * Gives Gson the full List<CartItem> type so JSON arrays deserialize into cart items.
 */
package br.com.mibevel.base;

import br.com.mibevel.provider.model.CartItem;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class CartItemListToken extends TypeToken<List<CartItem>> {
}
