package app.cart2;

import br.com.mibevel.provider.model.DTOCartItemSubscription;

import com.google.gson.annotations.SerializedName;

/**
 * The body of /cart/subscription/set and /unset: the cart, its line (UniqueId) and, for set, the chosen
 * frequency of DTOCartItemSubscription.
 */
public final class CartItemSubscription extends DTOCartItemSubscription {
    @SerializedName("CartId")
    public String cartId;

    @SerializedName("UniqueId")
    public String uid;
}
