/*
 * RecyclerView adapter with a header row followed by one row per shopping list. Position 0 is
 * always the header (type 0), and each later position maps to list index position - 1 (type 1).
 * Item rows show name, quantity, total and image, and open the list on click. The header's tooltip
 * visibility is stored in shared preferences under tooltip_shoppinglist, and
 * TooltipDismissClickListener clears it.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shoppinglist.ShoppingListStoreFragment;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.service.singleton.MibevelConfig;
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;

public final class ShoppingListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible so TooltipDismissClickListener can open shared preferences with it.
     */
    Context context;
    /**
     * Set from the constructor's fragment; ShoppingListItemClickListener casts it back to
     * ShoppingListStoreFragment.
     */
    ShoppingListActionListener listener;
    /**
     * May be null, in which case getItemCount reports only the header.
     */
    private List<ShoppingList> shoppingLists;

    public interface ShoppingListActionListener {
    }


    /**
     * Header row holder; its button gets a TooltipDismissClickListener on every bind.
     */
    public final class ShoppingListHeaderViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        public ShoppingListHeaderViewHolder(View itemView) {
            super(itemView);
            this.button = (Button) itemView.findViewById(2131362167);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(2131362822);
        }
    }

    public final class ShoppingListItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView quantityView;
        private TextView totalView;

        public ShoppingListItemViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(2131363595);
            this.nameView = (TextView) itemView.findViewById(2131363599);
            this.quantityView = (TextView) itemView.findViewById(2131363597);
            this.totalView = (TextView) itemView.findViewById(2131363598);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Non-recyclable holders are not placed in the reuse pool, so state set here, such as a
        // collapsed header, is not reused for another position.
        holder.setIsRecyclable(false);
        if (holder instanceof ShoppingListItemViewHolder) {
            ShoppingListItemViewHolder viewHolder = (ShoppingListItemViewHolder) holder;
            // position 0 is the header, so list items start at index 1
            ShoppingList shoppingList = this.shoppingLists.get(position - 1);
            viewHolder.nameView.setText(shoppingList.getName());
            // getQuantityString picks the plural form for the quantity and also receives the
            // quantity as the format argument.
            viewHolder.quantityView.setText(this.context.getResources().getQuantityString(2131755054, shoppingList.getQuantity(), new Object[]{Integer.valueOf(shoppingList.getQuantity())}));
            // The total goes through CurrencyFormatter before it fills the string resource's
            // placeholder.
            viewHolder.totalView.setText(this.context.getString(2131887730, new Object[]{CurrencyFormatter.formatCurrency(shoppingList.getTotal())}));
            // With no image, the placeholder drawable is centred without scaling. With an image,
            // Picasso loads it centre-cropped and shows that same drawable while loading.
            if (TextUtils.isEmpty(shoppingList.getImage())) {
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                viewHolder.imageView.setImageResource(2131231370);
            } else {
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestCreator creator = Picasso.get().load(shoppingList.getImage());
                creator.placeholder(2131231370);
                creator.into(viewHolder.imageView);
            }
            // A new listener on each bind captures this row's list.
            viewHolder.itemView.setOnClickListener(new ShoppingListItemClickListener(this, shoppingList));
        } else if (holder instanceof ShoppingListHeaderViewHolder) {
            ShoppingListHeaderViewHolder headerHolder = (ShoppingListHeaderViewHolder) holder;
            // The tooltip shows when the preference is absent or cannot be read.
            boolean isTooltipVisible = true;
            try {
                // Opening the preferences declares GeneralSecurityException and IOException; on
                // failure the stack trace is printed and true stands.
                isTooltipVisible = MibevelConfig.getInstance().getSharedPreferences(this.context).getBoolean("tooltip_shoppinglist", true);
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
            // A hidden header is set GONE with zero height so it takes no space, yet it still
            // holds position 0, keeping the index offset intact.
            if (!isTooltipVisible) {
                headerHolder.itemView.setVisibility(View.GONE);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 0);
                headerHolder.itemView.setLayoutParams(params);
            }
            headerHolder.button.setOnClickListener(new TooltipDismissClickListener(this, headerHolder));
        }
    }

    /**
     * The fragment must implement ShoppingListActionListener for the assignment to the listener
     * field to compile.
     */
    public ShoppingListAdapter2(Context context, ShoppingListStoreFragment listener, List<ShoppingList> shoppingLists) {
        this.context = context;
        this.shoppingLists = shoppingLists;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        int count;
        if (this.shoppingLists != null) {
            count = this.shoppingLists.size();
        } else {
            count = 0;
        }
        // Adds one for the header. For example, 3 lists give 4 rows, and positions 1 to 3 map to
        // indexes 0 to 2.
        return count + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only 0 or 1; any other type throws.
        if (viewType == 0) {
            return new ShoppingListHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558626, parent, false));
        }
        if (viewType == 1) {
            return new ShoppingListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558627, parent, false));
        }
        throw new RuntimeException("Could not inflate layout");
    }
}
