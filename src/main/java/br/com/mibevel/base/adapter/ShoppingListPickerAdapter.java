/*
 * A picker that lists shopping lists behind a leading "add list" row, with a checkbox on each list
 * row. Which data backs the rows is chosen per call from StoreConfig: in StoreShoplist mode (the
 * configured type tested in getItemCount) it uses shoplists from setShoplists, otherwise the
 * shoppingLists built by addShoppingList and addShoppingLists. Checked state is recomputed on each
 * bind by matching ids against selectedShoplists or selectedLists, and the checkbox listeners edit
 * those lists through the static remove helpers. The add row expands and collapses an inline name
 * input by animating its width between 0 and 190 dp. A submitted name goes to the listener, which
 * must be an AddToShoppingListDialog.
 */
package br.com.mibevel.base.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.dialog.AddToShoppingListDialog;
import br.com.mibevel.base.utils.MibevelUtils;
import br.com.mibevel.provider.enumeration.ShoppingListEnum;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Seller;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.model.StoreShoplist;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.service.singleton.StoreTheme;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public final class ShoppingListPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Context context;
    private final PickerListener listener;
    final ArrayList<ShoppingList> selectedLists;
    final ArrayList<StoreShoplist> selectedShoplists;
    /**
     * Rows 1 and up in the default mode; index 0 here is row 1, because row 0 is the add row.
     */
    ArrayList<ShoppingList> shoppingLists;
    /**
     * Rows in StoreShoplist mode; stays null until setShoplists, and getItemCount then reports
     * only the add row.
     */
    List<StoreShoplist> shoplists;
    /**
     * Lists added one at a time through addShoppingList. addShoppingLists uses them to drop
     * duplicates arriving in a later batch.
     */
    private ArrayList<ShoppingList> allLists;
    /**
     * Remembers that the input is expanded, so a rebind of the add row restores the 190 dp width.
     */
    private boolean inputVisible = false;

    public ShoppingListPickerAdapter(Context context, PickerListener listener) {
        this.context = context;
        this.listener = listener;
        this.selectedShoplists = new ArrayList();
        this.shoppingLists = new ArrayList();
        this.selectedLists = new ArrayList();
        this.allLists = new ArrayList();
    }

    /**
     * A new list goes to the top (row 1), is recorded for duplicate checks and starts checked.
     */
    public final void addShoppingList(ShoppingList list) {
        this.shoppingLists.add(0, list);
        this.allLists.add(list);
        this.selectedLists.add(list);
        this.notifyDataSetChanged();
    }

    /**
     * Does not redraw; the checkbox reflects the selection on the next bind.
     */
    public final void selectShoplist(StoreShoplist shoplist) {
        this.selectedShoplists.add(shoplist);
    }

    /**
     * Removes from the caller's list, in place, every entry whose id matches an id in allLists,
     * ignoring case, then appends the rest. For example, a locally added "AB" drops a fetched
     * "ab". The caller's list must be mutable, or remove throws UnsupportedOperationException.
     */
    public final void addShoppingLists(List<ShoppingList> list) {
        for (int i = 0; i < this.allLists.size(); ++i) {
            for (int j = 0; j < list.size(); ++j) {
                if (list.get(j).getId().equalsIgnoreCase(this.allLists.get(i).getId())) {
                    list.remove(j);
                    // Steps back after a removal so the element shifted into slot j is tested too.
                    --j;
                }
            }
        }
        this.shoppingLists.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Reads the configuration on each call, so the count always follows the current mode: data
        // rows plus one for the add row.
        ShoppingListEnum configurationShoppingListType = StoreConfig.getInstance(context).getConfigurationShoppingListType();
        if (configurationShoppingListType == ShoppingListEnum.Organomix) {
            return this.shoplists != null ? 1 + this.shoplists.size() : 1;
        } else {
            return this.shoppingLists != null ? 1 + this.shoppingLists.size() : 1;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Row 0 is always the add row (type 0); every other row is a list row (type 1).
        return position == 0 ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_new, parent, false);
            return new AddListViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker, parent, false);
            return new ShoppingListViewHolder(view);
        } else {
            throw new RuntimeException("Could not inflate layout");
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders stay out of the recycled pool, so the listeners bound below stay with their row.
        viewHolder.setIsRecyclable(false);
        if (viewHolder instanceof ShoppingListViewHolder) {
            if (StoreConfig.getInstance(context).getConfigurationShoppingListType() == ShoppingListEnum.Organomix) {
                boolean checked;
                final ShoppingListViewHolder vh = (ShoppingListViewHolder) viewHolder;
                // Shifts past the add row: row 1 maps to shoplist index 0.
                final int hold = position - 1;
                final StoreShoplist shoplist = this.shoplists.get(hold);
                vh.nameText.setText(shoplist.getName());
                // The blank cart image stays for lists without products; Picasso replaces it
                // otherwise.
                vh.image.setImageResource(R.drawable.blank_cart);
                checked = false;
                // A row is checked when any selected shoplist has the same int id value.
                for (StoreShoplist shoppinglist : this.selectedShoplists) {
                    if (shoppinglist.getId().intValue() == shoplist.getId().intValue()) {
                        checked = true;
                        break;
                    }
                }
                vh.checkBox.setChecked(checked);
                vh.quantityText.setText(String.format(context.getResources().getConfiguration().locale, "%d", shoplist.getQuantity()));
                vh.quantityText.setTextColor(StoreTheme.getInstance(this.context).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
                // The listener receives the data index, not the adapter position.
                vh.checkBox.setOnCheckedChangeListener(new StoreShoplistCheckListener(this, hold));
                if (shoplist.getProducts() != null && shoplist.getProducts().size() != 0) {
                    RequestCreator requestCreator = Picasso.get().load(shoplist.getProducts().get(0).getImage());
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.into(vh.image);
                }
            } else {
                final ShoppingListViewHolder vh = (ShoppingListViewHolder) viewHolder;
                int sum = position - 1;
                // Same shift as in StoreShoplist mode: row 1 maps to index 0.
                final ShoppingList list = this.shoppingLists.get(sum);
                vh.nameText.setText(list.getName());
                vh.image.setImageResource(R.drawable.blank_cart);
                boolean isChecked = false;
                // Matching is by id, ignoring case, so separate object instances still count as
                // selected.
                for (ShoppingList selected : this.selectedLists) {
                    if (selected.getId().equalsIgnoreCase(list.getId())) {
                        isChecked = true;
                        break;
                    }
                }

                vh.checkBox.setChecked(isChecked);
                vh.quantityText.setText(String.format(context.getResources().getConfiguration().locale, "%d", list.getQuantity()));
                vh.quantityText.setTextColor(StoreTheme.getInstance(this.context).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
                vh.checkBox.setOnCheckedChangeListener(new ShoppingListCheckListener(this, position - 1));
                if (list.getProducts() != null && list.getProducts().size() != 0) {
                    Product product = list.getProducts().get(0);
                    // Falls back to the first sku. The loop below replaces it with the first sku
                    // that has any seller priced above zero. For example, with skus A (all prices
                    // 0) and B (one seller at 3.5), B is used.
                    Sku sku = product.getSkus().get(0);

                    // Use the first sku that has a seller with a price
                    skuLoop:
                    for (final Sku mSku : product.getSkus()) {
                        for (final Seller seller : mSku.getSellers()) {
                            if (seller.Price > 0) {
                                sku = mSku;
                                break skuLoop;
                            }
                        }
                    }

                    Seller priceSeller = new Seller();
                    priceSeller.Price = 0f;
                    if (sku.getSellers() != null) {
                        for (final Seller seller : sku.getSellers()) {
                            if (seller.Price > 0) {
                                priceSeller = seller;
                                break;
                            }
                        }
                    }

                    // The thumbnail comes from the first image of the chosen sku, cropped to fill
                    // the circle.
                    RequestCreator requestCreator = Picasso.get().load(sku.getImages().get(0).ImageUrl);
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.into(vh.image);
                }

            }
        } else if (viewHolder instanceof AddListViewHolder) {
            AddListViewHolder holder = (AddListViewHolder) viewHolder;
            // Restores the expanded width after a rebind, so the input does not collapse visually
            // while inputVisible is true.
            if (this.inputVisible) {
                ViewGroup.LayoutParams layoutParams = holder.inputContainer.getLayoutParams();
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190.0F, this.context.getResources().getDisplayMetrics());
                holder.inputContainer.setLayoutParams(layoutParams);
            }
            // The submit button and the IME action both lead to submitting; the toggle button
            // opens or closes the input.
            holder.addButton.setOnClickListener(new ItemClickListener(this, holder));
            holder.toggleButton.setOnClickListener(new ItemActionClickListener(this, holder));
            holder.nameInput.setOnEditorActionListener(new ImeActionListener(this, holder));
        }
    }

    /**
     * Drops the selected entries whose id equals list's id, ignoring case.
     */
    static void removeSelectedList(ShoppingListPickerAdapter adapter, ShoppingList list) {
        for (int i = 0; i < adapter.selectedLists.size(); i++) {
            if (adapter.selectedLists.get(i).getId().equalsIgnoreCase(list.getId())) {
                adapter.selectedLists.remove(i);
            }
        }
    }

    /**
     * Drops the selected shoplists whose int id value equals shoplist's.
     */
    static void removeSelectedShoplist(ShoppingListPickerAdapter adapter, StoreShoplist shoplist) {
        for (int i = 0; i < adapter.selectedShoplists.size(); i++) {
            if (adapter.selectedShoplists.get(i).getId().intValue() == shoplist.getId().intValue()) {
                adapter.selectedShoplists.remove(i);
            }
        }
    }

    /**
     * A blank name does nothing. Otherwise the listener is cast to AddToShoppingListDialog, which
     * throws for any other PickerListener, told to create the list, and the input is collapsed.
     */
    static void submitNewList(ShoppingListPickerAdapter adapter, AddListViewHolder holder) {
        if (!TextUtils.isEmpty(holder.nameInput.getText().toString())) {
            String name = holder.nameInput.getText().toString();
            ((AddToShoppingListDialog) adapter.listener).createShoplist(name);
            adapter.toggleInput(holder);
        }
    }

    /**
     * Ignored while the toggle button's animation is still running, so rapid taps cannot start
     * competing width animations.
     */
    final void toggleInput(AddListViewHolder holder) {
        if (holder.toggleButton.getAnimation() == null || holder.toggleButton.getAnimation().hasEnded()) {
            // A width of exactly 0 means collapsed, so the target becomes 190 dp; any other width
            // collapses to 0. The 0 and 190 are dp values handed to animateWidth.
            int targetWidth = holder.inputContainer.getLayoutParams().width == 0 ? 190 : 0;
            // Collapsing re-enables the dialog's button, drops focus and hides the keyboard.
            // Expanding focuses the field, shows the keyboard and disables the button until the
            // input closes again.
            if (targetWidth == 0) {
                this.inputVisible = false;
                holder.toggleButton.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.scale_down));
                ((AddToShoppingListDialog) this.listener).enableButton();
                holder.nameInput.clearFocus();
                MibevelUtils.hideSoftKeyboard(this.context, holder.nameInput);
            } else {
                this.inputVisible = true;
                holder.toggleButton.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.scale_up));
                holder.nameInput.requestFocus();
                MibevelUtils.showSoftKeyboard(this.context, holder.nameInput);
                ((AddToShoppingListDialog) this.listener).disableButton();
            }

            animateWidth(holder, targetWidth);
        }

    }

    /**
     * Animates over 300 ms from the current measured pixel width to dp converted to pixels. For
     * example, 190 dp at density 2.0 gives 380 px.
     */
    private void animateWidth(AddListViewHolder holder, int dp) {
        ValueAnimator animator = ValueAnimator.ofInt(
                holder.inputContainer.getMeasuredWidth(),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.context.getResources().getDisplayMetrics()));
        animator.addUpdateListener(new WidthAnimationListener(holder));
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Returns the live list that the checkbox listeners edit, not a copy.
     */
    public final ArrayList<ShoppingList> getSelectedLists() {
        return this.selectedLists;
    }

    public final ArrayList<StoreShoplist> getSelectedShoplists() {
        return this.selectedShoplists;
    }

    /**
     * Replaces the StoreShoplist data and redraws; selectedShoplists is kept, so earlier
     * selections show as checked again if their ids reappear.
     */
    public final void setShoplists(List<StoreShoplist> shoplists) {
        this.shoplists = shoplists;
        this.notifyDataSetChanged();
    }

    /**
     * Declares no methods; the adapter casts it to AddToShoppingListDialog wherever it calls back.
     */
    public interface PickerListener {
    }

    public final class AddListViewHolder extends RecyclerView.ViewHolder {
        private final Button addButton;
        private final EditText nameInput;
        private final Button toggleButton;
        final LinearLayout inputContainer;

        public AddListViewHolder(View itemView) {
            super(itemView);
            this.addButton = (Button) itemView.findViewById(R.id.submit_list_button);
            this.toggleButton = (Button) itemView.findViewById(R.id.toggle_button);
            this.nameInput = (EditText) itemView.findViewById(R.id.list_name_input);
            this.inputContainer = (LinearLayout) itemView.findViewById(R.id.input_container);
            LinearLayout addButtonContainer = (LinearLayout) itemView.findViewById(R.id.add_button_container);
            Drawable background = ContextCompat.getDrawable(context, R.drawable.bg_circle_primary_white_stroke);
            // mutate gives this drawable its own state, so the theme tint does not leak into other
            // uses of the same resource.
            background.mutate().setColorFilter(StoreTheme.getInstance(context).getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
            addButtonContainer.setBackground(background);
        }
    }

    public final class ShoppingListViewHolder extends RecyclerView.ViewHolder {
        public ShoppingListViewHolder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.check_box);
            this.image = itemView.findViewById(R.id.image);
            this.nameText = itemView.findViewById(R.id.item_name_text);
            this.quantityText = itemView.findViewById(R.id.quantity_text);
        }

        private final CheckBox checkBox;
        private final CircleImageView image;
        private final TextView nameText;
        private final TextView quantityText;
    }
}
