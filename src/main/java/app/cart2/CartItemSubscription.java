package app.cart2;

import br.com.mibevel.provider.model.DTOCartItemSubscription;

/**
 * Declares no members, so it has exactly the fields and behaviour of DTOCartItemSubscription.
 */
public final class CartItemSubscription extends DTOCartItemSubscription {}
