/*
 * Renders a cart as item rows followed by one summary row: for n items, positions 0 to n-1 are
 * items and position n is the summary. User actions are forwarded to a CartAdapterListener, which
 * is also cast to the Context used for strings. setCart swaps in a cart and redraws, and before
 * any cart is set the list is empty. Row listeners are small classes given this adapter plus the
 * row's item or holder. The interface's default methods map the names the rows call onto the
 * host's main callbacks, so a host must implement only the abstract ones.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.cart.widget.CartGiftsWidget;
import br.com.mibevel.cart.widget.MibevelCoupon;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.DTOCartItemAttachment;
import br.com.mibevel.provider.model.Employee;
import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.FreightByGroup;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.subscription.models.SubscriptionAction;
import br.com.mibevel.utils.ui.fields.common.BaseFieldHelper;
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter;
import br.com.mibevel.utils.ui.helper.LocaleHelper;
import cart.CartInteractionHandler;
import cart.CartItemFooterView;
import fields.DocumentField;
import moduleviews.CartItemViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart screen's list: one row per cart item (quantity buttons, remove) and a last summary row
 * (postal code freight simulation, the salesperson, the gifts to choose, the coupon). Quantity taps are gathered in changedItems and handed to the host together.
 */
public final class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the cart screens do with the list's actions. */
    public interface CartAdapterListener {
        /**
         * Reached both from the summary's simulate button and through calculateFreight, so the
         * host has one entry point for freight lookups.
         */
        void onPostalCodeChanged(String postalCode);

        void onFreightRequested();

        void onSubscriptionAction(@NonNull SubscriptionAction action);

        void onShippingOptionsChanged(String postalCode, List options);

        void onEmployeeSelected(Employee employee);

        void onEmployeeCodeChanged(String employeeCode);

        void onGiftCardChanged(String code);

        /**
         * Both this and onItemNoteChanged default to doing nothing. A host without coupons or
         * notes may leave them out, and onValueSubmitted then has no effect.
         */
        default void onCouponRemoved(String code) {
        }

        void onItemQuantityChanged(CartItem item, int quantity);

        default void onItemNoteChanged(String note) {
        }

        void onOfferingSelected(Offering offering, int position);

        void onItemClicked(CartItem item);

        void onItemRemoved(CartItem item);

        void onItemsUpdated(List<CartItem> items);

        void onAttachmentsSubmitted(String text, ArrayList<CartItem> items);

        /** A line's attachment, sent from its row with the cart screen's name. */
        default void addItemsToList(String screenName, ArrayList<CartItem> items) {
            // The screen name arrives in the text parameter of onAttachmentsSubmitted.
            onAttachmentsSubmitted(screenName, items);
        }

        void onCartRefreshed();

        void onCartCleared();

        boolean isCheckoutLocked();

        /** Reloads the cart from the server. */
        void refreshCart();

        /** The summary's salesperson code, typed and sent with the keyboard's Done. */
        default void submitEmployeeCode(String employeeCode) {
            onEmployeeCodeChanged(employeeCode);
        }

        /** The summary's salesperson; one with only the cart id takes it off the cart. */
        default void updateEmployee(Employee employee) {
            onEmployeeSelected(employee);
        }

        /** A postal code typed in the summary asks for its freight. */
        default void calculateFreight(String postalCode) {
            onPostalCodeChanged(postalCode);
        }

        /** The freight options for the summary's postal code. */
        default void submitPostalCode(String postalCode, List options) {
            onShippingOptionsChanged(postalCode, options);
        }

        /** The first offering of a line, added from its row. */
        default void addOffering(Offering offering, int position) {
            onOfferingSelected(offering, position);
        }

        /** The bundle a line holds (the offering added to it), tapped in its row: it comes off the line. */
        default void onBundleSelected(CartItem bundle, int position) {
            onItemQuantityChanged(bundle, position);
        }

        /** The coupon typed in the summary. */
        default void onValueChanged(String code) {
            onGiftCardChanged(code);
        }

        /** The summary's coupon taken off. */
        default void onValueSubmitted(String code) {
            onCouponRemoved(code);
        }
    }

    /**
     * Rows before items.size() are item rows; the single row at items.size() is the summary.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SUMMARY = 1;

    final CartAdapterListener host;
    final Context context;
    /**
     * Null until setCart, and getItemCount reports 0 while it is null.
     */
    Cart cart;
    /**
     * Reset by setCart to the cart's item list, or to an empty list when the cart has none.
     */
    List<CartItem> items = new ArrayList<>();
    /**
     * Holds distinct items waiting to be synced; distinctness is decided by CartItem's equals.
     */
    ArrayList changedItems = new ArrayList();
    String pendingText = "";
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable pendingRefresh;
    /**
     * Holds adapter positions; getSelectedItems maps them back through the current items list.
     */
    private final List<Integer> selected = new ArrayList<>();

    public CartAdapter(CartAdapterListener host) {
        this.host = host;
        // The host must also be a Context, or this cast throws ClassCastException when the adapter
        // is built.
        this.context = (Context) host;
        this.pendingRefresh = new CartSyncRunnable(this, new ArrayList<>(items));
    }

    public void setCart(Cart cart) {
        this.cart = cart;
        // A cart with no item list shows only the summary row.
        this.items = cart.getItems() != null ? cart.getItems() : new ArrayList<>();
        notifyDataSetChanged();
    }

    public Cart getCart() {
        return cart;
    }

    public List<CartItem> getItems() {
        return items;
    }

    /** Marks the item as changed; the changes go to the host when pendingRefresh runs. */
    void updateItemQuantity(CartItem item) {
        // contains uses CartItem's equals, so an item tapped several times is kept once.
        if (!changedItems.contains(item)) {
            changedItems.add(item);
        }
    }

    public void toggleSelection(int position) {
        // remove(Object) returns false when the position was not selected, so a single call
        // toggles it. Integer.valueOf is needed so the list's remove(Object) is chosen over
        // remove(int index).
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
        notifyItemChanged(position);
    }

    public List<CartItem> getSelectedItems() {
        List<CartItem> result = new ArrayList<>();
        for (Integer position : selected) {
            // Items come back in the order they were selected, not list order: toggling 3 then 1
            // returns item 3 first.
            result.add(items.get(position));
        }
        return result;
    }

    public void deselectAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the summary: a cart with 2 items gives 3 rows, and no cart gives 0
        // rows and no summary.
        return cart == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 items, positions 0 and 1 are items and position 2 is the summary.
        return position < items.size() ? TYPE_ITEM : TYPE_SUMMARY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ITEM) {
            return new CartItemViewHolder(inflater.inflate(R.layout.item_cart_product, parent, false));
        }
        return new SummaryViewHolder(inflater.inflate(R.layout.item_cart_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The summary is rebound from scratch on each bind, and its listeners are replaced by ones
        // tied to the current cart.
        if (holder instanceof SummaryViewHolder) {
            SummaryViewHolder summary = (SummaryViewHolder) holder;
            summary.simulateFreightButton.setOnClickListener(v -> host.onPostalCodeChanged(summary.postalCodeInput.getValue()));
            // The keyboard's action on the postal code asks for its freight once per drawn cart.
            summary.ignoreChanges = true;
            summary.postalCodeInput.setOnImeAction(new LookupCallback(this, summary));
            // Freight options come only from the cart's shipping. Null shipping or an empty list
            // hides the options button.
            List<Freight> freights = cart.getShipping() == null ? null : cart.getShipping().getAvailableFreights();
            summary.freightOptionsButton.setVisibility(freights == null || freights.isEmpty() ? View.GONE : View.VISIBLE);
            // An empty but non-null list still gets a listener even though the button stays
            // hidden. The one group built here holds all the available freights.
            if (freights != null) {
                FreightByGroup group = new FreightByGroup();
                group.getAvailable().addAll(freights);
                List<FreightByGroup> groups = new ArrayList<>();
                groups.add(group);
                summary.freightOptionsButton.setOnClickListener(new FilterApplyClickListener(this, groups, summary));
            }
            bindEmployee(summary);
            // The gifts widget is hidden when the cart has no gifts, but its count is still
            // refreshed from the cart.
            boolean hasGifts = cart.getGifts() != null && !cart.getGifts().isEmpty();
            summary.gifts.setVisibility(hasGifts ? View.VISIBLE : View.GONE);
            summary.gifts.updateGiftCount(cart);
            summary.gifts.setOnClickListener(v -> host.onCartCleared());
            summary.coupon.applyCoupon(cart, new ValueForwardFunction1(this), new ValueForwardFunction2(this));
            return;
        }
        CartItemViewHolder itemHolder = (CartItemViewHolder) holder;
        CartItem item = items.get(position);
        // Selected rows are drawn activated; this is set again on each bind because row views are
        // recycled.
        itemHolder.rootLayout.setActivated(selected.contains(position));
        itemHolder.nameText.setText(item.getName());
        itemHolder.priceText.setText(CurrencyFormatter.formatCurrency(item.getPrice()));
        itemHolder.quantityText.setText(String.format(LocaleHelper.INSTANCE.getCountryLocale(), "%d", item.getQuantity()));
        // Only an item with offerings opens them.
        itemHolder.rootLayout.setOnClickListener(item.getOfferings() == null || item.getOfferings().isEmpty() ? null : new CartItemClickListener(this, item));
        // Each bind builds new listeners tied to this item, so a recycled holder acts on the item
        // it now shows.
        itemHolder.increaseButton.setOnClickListener(new QuantityIncrementListener(this, itemHolder, item));
        itemHolder.decreaseButton.setOnClickListener(new QuantityDecrementListener(this, itemHolder, item));
        itemHolder.removeButton.setOnClickListener(new CartItemRemoveListener(this, item));
        bindOffering(itemHolder, item);
        bindAttachment(itemHolder, item);
        // moduleView is null when the subscription provider gives no footer, or one that is not a
        // CartItemFooterView; otherwise it is bound to the item and given the host.
        if (itemHolder.moduleView != null) {
            itemHolder.moduleView.bind(item, host);
        }
    }

    public static final class CartItemViewHolder extends RecyclerView.ViewHolder {
        final View rootLayout;
        final TextView nameText;
        final TextView priceText;
        final TextView quantityText;
        final View increaseButton;
        final View decreaseButton;
        final View removeButton;
        final TextView offeringButton;
        final EditText attachmentInput;
        final View attachmentButton;
        TextWatcher attachmentWatcher;
        /** The subscription module's view under the line, when the module offers one. */
        final CartItemFooterView moduleView;

        CartItemViewHolder(View view) {
            super(view);
            // The subscription provider may supply a footer for the row, which is appended to the
            // row's root. That root must be a ViewGroup or the cast throws.
            CartItemViewProvider provider = CartInteractionHandler.SubscriptionInteractionHandlerProvider.get();
            View footer = provider == null ? null : provider.getCartItemView((ViewGroup) view);
            if (footer != null) {
                ((ViewGroup) view).addView(footer);
            }
            // Any footer view is added to the row, but only a CartItemFooterView is kept for
            // binding.
            moduleView = footer instanceof CartItemFooterView ? (CartItemFooterView) footer : null;
            rootLayout = view.findViewById(R.id.cart_item_root);
            nameText = view.findViewById(R.id.cart_item_name);
            priceText = view.findViewById(R.id.cart_item_price);
            quantityText = view.findViewById(R.id.cart_item_quantity);
            increaseButton = view.findViewById(R.id.cart_item_increase);
            decreaseButton = view.findViewById(R.id.cart_item_decrease);
            removeButton = view.findViewById(R.id.cart_item_remove);
            offeringButton = view.findViewById(R.id.cart_item_offering);
            attachmentInput = view.findViewById(R.id.cart_item_attachment);
            attachmentButton = view.findViewById(R.id.cart_item_attachment_send);
        }
    }

    /**
     * The salesperson part of the summary, where the store takes salesperson codes: the code input
     * while the cart has none, else the salesperson's name with a button that takes it off.
     */
    private void bindEmployee(SummaryViewHolder summary) {
        // The section's visibility follows HasAddEmployee; the views inside it are set up either
        // way.
        summary.employeeSection.setVisibility(StoreConfig.getBoolean(ConfigurationEnum.HasAddEmployee) ? View.VISIBLE : View.GONE);
        Employee employee = cart.getEmployee();
        // An employee with an empty name counts as none, so the code input is shown again.
        boolean hasEmployee = employee != null && !TextUtils.isEmpty(employee.getName());
        summary.employeeName.setText(hasEmployee ? employee.getName() : null);
        summary.employeeName.setVisibility(hasEmployee ? View.VISIBLE : View.GONE);
        summary.employeeRemoveButton.setVisibility(hasEmployee ? View.VISIBLE : View.GONE);
        summary.employeeCodeInput.getEditText().setVisibility(hasEmployee ? View.GONE : View.VISIBLE);
        summary.employeeCodeInput.getEditText().setOnEditorActionListener(new SearchEditorActionListener(this));
        summary.employeeRemoveButton.setOnClickListener(new ClearCartClickListener(this, summary));
    }

    /** A line with offerings adds its first one from the row, or takes off the one it holds. */
    private void bindOffering(CartItemViewHolder holder, CartItem item) {
        boolean hasOfferings = item.getOfferings() != null && !item.getOfferings().isEmpty();
        holder.offeringButton.setVisibility(hasOfferings ? View.VISIBLE : View.GONE);
        if (!hasOfferings) {
            return;
        }
        // A line counts as bundled once it holds any bundle. The label then names its first
        // bundle, otherwise its first offering: bundles [A] give the remove text naming A.
        boolean bundled = item.getBundles() != null && !item.getBundles().isEmpty();
        holder.offeringButton.setText(bundled
                ? context.getString(R.string.cart_item_offering_remove, item.getBundles().get(0).getName())
                : context.getString(R.string.cart_item_offering_add, item.getOfferings().get(0).getName()));
        // The bundled flag is fixed at bind time, and the listener picks between add and remove
        // from it.
        holder.offeringButton.setOnClickListener(new CartItemActionListener(this, bundled, item));
    }

    /**
     * A line with an attachment to fill shows its field, whose text becomes the line's attachment, and a
     * button that sends it (CartItemAddListener).
     */
    private void bindAttachment(CartItemViewHolder holder, CartItem item) {
        boolean hasAttachment = GiftAdapter.hasAttachment(item);
        // The old watcher is removed first because a recycled holder keeps its EditText. Without
        // this, the text set below would be written into the item the row showed before.
        holder.attachmentInput.removeTextChangedListener(holder.attachmentWatcher);
        holder.attachmentInput.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
        holder.attachmentButton.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
        if (!hasAttachment) {
            return;
        }
        List<DTOCartItemAttachment> attachments = item.getAttachments();
        // A line counts as filled when its first attachment has at least one value. Only that
        // first value is shown, so values [x, y] show x.
        boolean filled = attachments != null && !attachments.isEmpty() && attachments.get(0).getValues() != null && !attachments.get(0).getValues().isEmpty();
        // An item that passes hasAttachment must have at least one available attachment, or get(0)
        // throws here.
        holder.attachmentInput.setHint(item.getAvailableAttachments().get(0).getName());
        // The text is set before the new watcher is attached, so filling the field does not
        // rewrite the item's attachments.
        holder.attachmentInput.setText(filled ? attachments.get(0).getValues().get(0).getValue() : "");
        holder.attachmentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the item's attachments with ones built from the field's whole
                // text.
                item.setAttachments(GiftAdapter.attachmentsOf(item, s.toString()));
            }
        };
        holder.attachmentInput.addTextChangedListener(holder.attachmentWatcher);
        holder.attachmentButton.setOnClickListener(new CartItemAddListener(this, item));
    }

    /** The postal code was emptied: no freight options are left to show. */
    void clearFreight(SummaryViewHolder summary) {
        // Only the options button is hidden; the freights stored in the cart are left as they are.
        summary.freightOptionsButton.setVisibility(View.GONE);
    }

    public static final class SummaryViewHolder extends RecyclerView.ViewHolder {
        final MibevelCoupon coupon;
        final CartGiftsWidget gifts;
        final DocumentField postalCodeInput;
        final View simulateFreightButton;
        final View freightOptionsButton;
        /** Set while the postal code's keyboard action may ask for freight (LookupCallback). */
        boolean ignoreChanges;
        final View employeeSection;
        final DocumentField employeeCodeInput;
        final TextView employeeName;
        final View employeeRemoveButton;

        SummaryViewHolder(View view) {
            super(view);
            // The summary row can also take a footer from the subscription provider, appended as
            // the last child of the row's root.
            CartItemViewProvider provider = CartInteractionHandler.SubscriptionInteractionHandlerProvider.get();
            View footer = provider == null ? null : provider.getCartItemListFooterView((ViewGroup) view);
            if (footer != null) {
                ((ViewGroup) view).addView(footer);
            }
            coupon = view.findViewById(R.id.cart_coupon);
            gifts = view.findViewById(R.id.cart_gifts);
            postalCodeInput = new BaseFieldHelper(view.findViewById(R.id.cart_postal_code), null);
            simulateFreightButton = view.findViewById(R.id.cart_freight_simulate);
            freightOptionsButton = view.findViewById(R.id.cart_freight_options);
            employeeSection = view.findViewById(R.id.cart_employee);
            employeeCodeInput = new BaseFieldHelper(view.findViewById(R.id.cart_employee_code), null);
            // This watcher is attached once per holder, not on each bind, so it stays through
            // rebinds of the same summary.
            employeeCodeInput.getEditText().addTextChangedListener(new SearchTextWatcher(this));
            employeeName = view.findViewById(R.id.cart_employee_name);
            employeeRemoveButton = view.findViewById(R.id.cart_employee_remove);
        }
    }
}
