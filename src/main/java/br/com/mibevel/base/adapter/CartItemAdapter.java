/*
 * RecyclerView adapter that binds cart items to rows of a single layout, each holding a
 * MibevelCartProductView that draws its item. Items are read from the list reference passed to the
 * constructor. One gift flag covers the whole adapter and goes to every row.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.product.widget.MibevelCartProductView;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.service.singleton.StoreConfig;

import drawable.DashedStrokeDrawable;

import java.util.List;

/**
 * Shows cart products through MibevelCartProductView. Gift lists get a dashed border when the store
 * configuration enables it.
 */
public final class CartItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private boolean isGift;
    /**
     * Set once in the constructor to the cart product layout; all rows use this one view type.
     */
    private int layoutId;
    private List<CartItem> items;


    public CartItemAdapter(Context context, List<CartItem> items, boolean isGift) {
        this.layoutId = R.layout.item_mibevel_cart_product;
        this.context = context;
        this.isGift = isGift;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the RecyclerView never asks to bind a position in it.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        return new CartProductViewHolder(view);
    }

    public static final class CartProductViewHolder extends RecyclerView.ViewHolder {
        private MibevelCartProductView productView;

        public CartProductViewHolder(View view) {
            super(view);
            this.productView = (MibevelCartProductView) view.findViewById(R.id.productView);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CartProductViewHolder cartProductViewHolder = (CartProductViewHolder) holder;
        // Holders are kept out of the recycling pool, so a row that scrolls off is dropped instead
        // of being rebound for another item.
        cartProductViewHolder.setIsRecyclable(false);

        CartItem item = this.items.get(position);
        // The store setting is read from StoreConfig on every bind, and only when this is a gift
        // list.
        if (isGift && StoreConfig.getInstance(this.context).getBoolean(ConfigurationEnum.showDashedStrokeInGift)) {
            cartProductViewHolder.itemView.setBackground(new DashedStrokeDrawable());
        }
        // The same adapter-wide gift flag goes to the product view, so every row in one adapter is
        // drawn in the same mode.
        cartProductViewHolder.productView.bindCartItem(item, this.isGift);
    }
}
