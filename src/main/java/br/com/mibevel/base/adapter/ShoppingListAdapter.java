/*
 * Shows shopping-list products as rows with a checkbox, quantity buttons, image and price.
 * Selection lives in each Product's isSelected flag, and the cart-item, selection and total
 * methods all read it from the products list. Quantity edits go through updateQuantity, which
 * marks the product selected, reports to the hosting Context and, for non-Store lists, merges the
 * product into changedProducts before rescheduling updateRunnable 500 ms later. The Context passed
 * to the constructor must implement ShoppingListAdapterListener.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Seller;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter;

import br.com.mibevel.cart.manager.CartManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

import product.seller.ProductSkuHelper;

public final class ShoppingListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor casts the Context to this type, so a Context that does not implement it
     * fails there with a ClassCastException.
     */
    ShoppingListAdapterListener listener;
    /**
     * Products whose quantity changed since the last setProducts call, one entry per product id,
     * each holding the latest quantity.
     */
    List<Product> changedProducts;
    private Context context;
    private CartManager cartHelper;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that built the
     * adapter.
     */
    private Handler handler;
    private Runnable updateRunnable;
    List<Product> products;
    private ShoppingListEnum type;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_list_new, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ProductViewHolder holder = (ProductViewHolder) viewHolder;
        // Keeps this holder out of the recycled pool, so each bound row keeps its own views and
        // the listeners attached below.
        holder.setIsRecyclable(false);

        final Product product = this.products.get(position);
        holder.nameText.setText(product.getName());
        // Formats the quantity with the device locale, so digits follow the user's configuration.
        holder.quantityText.setText(String.format(this.context.getResources().getConfiguration().locale, "%d", product.getQuantity()));

        // An unavailable product shows unchecked even when isSelected is true, yet
        // getSelectedProducts and getCartItems still include it, because they test only
        // isSelected.
        boolean checked = product.isSelected && product.Availability;
        holder.checkBox.setChecked(checked);
        if (product.isAvailability()) {
            holder.unavailableOverlay.setVisibility(View.INVISIBLE);
            holder.checkBox.setClickable(true);
            holder.itemView.setAlpha(1.0F);
        } else {
            holder.unavailableOverlay.setVisibility(View.VISIBLE);
            holder.checkBox.setClickable(false);
            holder.itemView.setAlpha(0.5F);
        }

        // Each listener captures the bind-time position and product, which is why the holder is
        // kept non-recyclable.
        holder.increaseButton.setOnClickListener(new QuantityIncrementListener2(this, holder, position));
        holder.decreaseButton.setOnClickListener(new QuantityDecrementListener2(this, holder, position));
        holder.removeButton.setOnClickListener(new ProductAddToCartListener(this, product));
        holder.checkBox.setOnCheckedChangeListener(new ProductCheckedListener(this, product, position));
        Sku sku = ProductSkuHelper.INSTANCE.selectDefaultSku(product);
        Seller seller = ProductSkuHelper.INSTANCE.findPricedSeller(sku);

        // Loads the first image of the default sku; the placeholder stays until Picasso delivers
        // it.
        RequestCreator requestCreator = Picasso.get().load(sku.getImages().get(0).ImageUrl);

        requestCreator.placeholder(R.drawable.ic_empty_picture);
        requestCreator.into(holder.image);
        // The themed price appears only for an available product whose priced seller has a nonzero
        // price. For example, an available product priced 0.0 shows the grey out-of-stock text.
        if (product.Availability && seller.Price != 0.0F) {
            holder.priceText.setTextColor(StoreTheme.getInstance(this.context).getMibevelTheme().getPriceLabelColor().getFormattedColor());
            holder.priceText.setText(CurrencyFormatter.formatCurrency(seller.Price));
        } else {
            holder.priceText.setTextColor(this.context.getResources().getColor(R.color.grey));
            holder.priceText.setText(R.string.sem_estoque);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list yields zero rows instead of failing.
        return this.products != null ? this.products.size() : 0;
    }

    /**
     * Builds one CartItem per selected product with its quantity, the current cart id, the default
     * sku id and a fixed seller id of "1". Availability and price are not checked here, unlike
     * getSelectedTotal.
     */
    public final ArrayList getCartItems() {
        final ArrayList items = new ArrayList();
        for (final Product product : this.products) {
            if (product.isSelected) {
                CartItem item = new CartItem();
                item.setQuantity(product.getQuantity());
                item.setCartId(CartManager.INSTANCE.getCartId());
                item.setSkuId(ProductSkuHelper.INSTANCE.selectDefaultSku(product).getId());
                item.setSellerId("1");
                item.setId(product.getId());
                items.add(item);
            }
        }
        return items;
    }

    /** Every product of the list, selected or not. */
    public final List<Product> getProducts() {
        return this.products;
    }

    public final ArrayList getSelectedProducts() {
        final ArrayList selectedProducts = new ArrayList();

        for (final Product product : this.products) {
            if (product.isSelected) {
                selectedProducts.add(product);
            }
        }
        return selectedProducts;
    }

    /**
     * Each entry is a Triple of the product, its default sku and its quantity, for selected
     * products only.
     */
    public final ArrayList getSelectedTriples() {
        final ArrayList triples = new ArrayList();

        for (final Product product : this.products) {
            if (product.isSelected) {
                triples.add(new Triple(product, ProductSkuHelper.INSTANCE.selectDefaultSku(product), product.getQuantity()));
            }
        }
        return triples;
    }

    /**
     * Sums price times quantity over products that are selected, available and have a nonzero
     * price. For example, a price of 2.5 with quantity 3 adds 7.5, and unselected rows add
     * nothing. The sku and seller lookups still run for every product.
     */
    public final float getSelectedTotal() {
        float total = 0f;
        for (int position = 0; position < this.products.size(); ++position) {
            Product product = this.products.get(position);
            Sku sku = ProductSkuHelper.INSTANCE.selectDefaultSku(product);
            Seller seller = ProductSkuHelper.INSTANCE.findPricedSeller(sku);
            if (product.isSelected && product.Availability && seller.Price != 0f) {
                total += seller.Price * product.getQuantity();
            }
        }
        return total;
    }

    /**
     * An empty list counts as all selected and returns true.
     */
    public final boolean areAllSelected() {
        for (final Product product : products) {
            if (!product.isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the flag on every product regardless of availability. The redraw still shows
     * unavailable rows unchecked, because of the availability test in onBindViewHolder.
     */
    public final void selectAll(boolean selected) {
        for (int i = 0; i < products.size(); ++i) {
            products.get(i).isSelected = selected;
        }
        notifyDataSetChanged();
    }

    /**
     * Starts a fresh changedProducts, so edits tracked for the previous list are no longer
     * reported from it.
     */
    public final void setProducts(List<Product> products) {
        this.changedProducts = new ArrayList<>();
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Applies a quantity edit to the row at position. It updates the text at once, forces the
     * product to selected, reports whether all are now selected, then redraws. The order matters:
     * areAllSelected must run after the flag is set.
     */
    static void updateQuantity(ShoppingListAdapter adapter, int quantity, int position, ProductViewHolder holder) {
        adapter.products.get(position).setQuantity(quantity);
        Locale locale = adapter.context.getResources().getConfiguration().locale;
        holder.quantityText.setText(String.format(locale, "%d", quantity));
        adapter.products.get(position).isSelected = true;
        adapter.listener.onSelectionChanged(adapter.areAllSelected());
        adapter.notifyDataSetChanged();
        // Store lists skip change tracking, matching the hidden remove button in
        // ProductViewHolder.
        if (adapter.type != ShoppingListEnum.Store) {
            Product product = adapter.products.get(position);
            // Merges by id. An existing entry gets the new quantity copied in; otherwise the
            // product is appended. For example, editing product 7 twice leaves one entry holding
            // the second quantity.
            int i = 0;
            while (true) {
                if (i >= adapter.changedProducts.size()) {
                    adapter.changedProducts.add(product);
                    break;
                }
                if (adapter.changedProducts.get(i).getId() == product.getId()) {
                    adapter.changedProducts.get(i).setQuantity(product.getQuantity());
                    break;
                }
                i++;
            }
            // Debounce the update of the changed products
            adapter.handler.removeCallbacks(adapter.updateRunnable);
            // Because the pending post is removed first, a burst of edits less than 500 ms apart
            // triggers updateRunnable only once, 500 ms after the last edit.
            adapter.handler.postDelayed(adapter.updateRunnable, 500L);
        }
    }

    /**
     * Starts with empty lists, so getItemCount and the selection methods work before setProducts
     * is called.
     */
    public ShoppingListAdapter(Context context, ShoppingListEnum type) {
        this.context = context;
        this.listener = (ShoppingListAdapterListener) context;
        this.products = new ArrayList<>();
        this.changedProducts = new ArrayList<>();
        this.cartHelper = CartManager.INSTANCE;
        this.type = type;
        this.handler = new Handler();
        this.updateRunnable = new PendingRemovalRunnable(this);
    }

    public final class ProductViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView decreaseButton;
        private TextView priceText;
        private ImageView image;
        private ImageView increaseButton;
        private TextView nameText;
        TextView quantityText;
        private Button removeButton;
        private View unavailableOverlay;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.nameText = (TextView) itemView.findViewById(R.id.item_name_text);
            this.priceText = (TextView) itemView.findViewById(R.id.price_text);
            this.quantityText = (TextView) itemView.findViewById(R.id.quantity_text);
            this.removeButton = (Button) itemView.findViewById(R.id.remove_button);
            this.decreaseButton = (ImageView) itemView.findViewById(R.id.decrease_button);
            this.increaseButton = (ImageView) itemView.findViewById(R.id.increase_button);
            this.unavailableOverlay = itemView.findViewById(R.id.unavailable_overlay);
            // Reads the outer adapter's type, so Store lists never show the remove button.
            if (ShoppingListAdapter.this.type == ShoppingListEnum.Store) {
                this.removeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks implemented by the hosting Context. onSelectionChanged receives the result of
     * areAllSelected after each quantity edit.
     */
    public interface ShoppingListAdapterListener {
        void onSelectionChanged(boolean selected);

        void onCheckoutItemsReady(ArrayList cartItems);

        void onProductsChanged(List<Product> changedProducts);

        void addToCart(ArrayList<Product> products);
    }

    /**
     * Store hides the remove button and skips change tracking and the delayed update; Client keeps
     * both.
     */
    public enum ShoppingListEnum {
        Client,
        Store
    }
}
