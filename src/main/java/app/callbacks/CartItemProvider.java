/*
 * Position-indexed contract through which a caller asks whether an item can go into a cart, gets
 * its icon, label and fragment, and requests a refresh.
 */
package app.callbacks;

import android.graphics.drawable.Drawable;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.utils.ui.MibevelBaseFragment;

import org.jetbrains.annotations.NotNull;

public interface CartItemProvider {

    boolean canAddToCart(int position, @NotNull Cart cart);

    void refresh();

    @NotNull
    Drawable getIcon(int position);

    @NotNull
    String getLabel(int position);

    MibevelBaseFragment getViewHolder(int position);

}
