/*
 * Renders size variation values as themed checkboxes in a RecyclerView, inflating the sheet or
 * regular row layout according to sheetMode. Each bind sets the enabled and checked state,
 * attaches a SizeClickListener, and builds a tinted background from the theme held by the
 * StoreTheme singleton. A tap on an item whose visible flag equals enabledOnly clears every
 * selected flag, marks that item, passes its value to the listener cast to
 * MibevelProductVariationSize, and rebinds all rows.
 */
package product.variation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.product.R;
import br.com.mibevel.product.widget.MibevelProductVariationSize.VariationItem;
import br.com.mibevel.provider.utils.UIFormat;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.ui.widget.MibevelCheckBox;

import java.util.ArrayList;
import java.util.List;

public final class SizeVariationAdapter extends RecyclerView.Adapter {
    private Context context;
    List<VariationItem> items;
    SizeSelectionListener listener;
    private boolean sheetMode;
    /**
     * An item is available when its visible flag equals this value, and SizeClickListener applies
     * the same test to taps.
     */
    boolean enabledOnly;

    public interface SizeSelectionListener {
    }

    public final class SizeViewHolder extends RecyclerView.ViewHolder {
        private MibevelCheckBox checkBox;

        public SizeViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (MibevelCheckBox) itemView.findViewById(R.id.adapter_product_variation_size_check);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int color;
        SizeViewHolder viewHolder = (SizeViewHolder) holder;
        viewHolder.setIsRecyclable(false);
        VariationItem item = this.items.get(position);
        viewHolder.checkBox.setText(item.value);
        viewHolder.checkBox.setEnabled(item.visible == this.enabledOnly);
        viewHolder.checkBox.setChecked(item.selected && this.enabledOnly == item.visible);
        viewHolder.itemView.setOnClickListener(new SizeClickListener(this, item));
        // The row fades only when both visible and enabledOnly are false, a case where the
        // checkbox is still enabled; enabledOnly=true with visible=false stays at full opacity but
        // disabled.
        if (!(item.visible || this.enabledOnly)) {
            viewHolder.itemView.setAlpha(0.4f);
        }
        UIFormat uiFormat = StoreTheme.getInstance().getUIFormat();
        UIFormat squaredFormat = UIFormat.SQUARED;
        // The SQUARED format picks the flat border drawable and any other format the rounded one;
        // the selected branch below swaps in the matching filled drawable.
        Drawable background = ContextCompat.getDrawable(this.context, uiFormat == squaredFormat ? R.drawable.border_flat_button : R.drawable.border_radius_button);
        int i;
        // i is 1 for an unavailable item and 0 otherwise; in sheet mode it is later reused to hold
        // a color.
        if (item.visible != this.enabledOnly) {
            i = 1;
        } else {
            i = 0;
        }
        // Unavailable items get a faded border, selected ones the theme's primary fill
        if (i != 0) {
            // mutate() gives this row its own drawable state, so the color filter does not tint
            // other rows that loaded the same resource.
            background = background.mutate();
            color = Color.parseColor("#777d7d7f");
        } else if (item.selected) {
            if (uiFormat == squaredFormat) {
                background = ContextCompat.getDrawable(this.context, R.drawable.flat_button);
            } else {
                background = ContextCompat.getDrawable(this.context, R.drawable.radius_button);
            }
            background = background.mutate();
            color = StoreTheme.getInstance().getMibevelTheme().getButtonPrimaryColor().getFormattedColor();
        } else {
            background = background.mutate();
            color = Color.parseColor("#7d7d7f");
        }
        // SRC_IN paints the chosen color over the drawable's opaque pixels and keeps its shape.
        background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The sheet layout uses round backgrounds instead
        if (this.sheetMode) {
            // In sheet mode the background built above is discarded and only selected matters, so
            // an unavailable item gets the same round border as an unselected one.
            if (item.selected) {
                background = ContextCompat.getDrawable(this.context, R.drawable.flat_button_rond).mutate();
                i = StoreTheme.getInstance().getMibevelTheme().getButtonPrimaryColor().getFormattedColor();
            } else {
                background = ContextCompat.getDrawable(this.context, R.drawable.border_flat_rond).mutate();
                i = Color.parseColor("#666666");
            }
            background.setColorFilter(i, PorterDuff.Mode.SRC_IN);
        }
        viewHolder.checkBox.setBackground(background);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.sheetMode) {
            return new SizeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_variation_size_sheet, parent, false));
        }
        return new SizeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_variation_size, parent, false));
    }

    public SizeVariationAdapter(Context context, SizeSelectionListener listener, ArrayList<VariationItem> items, boolean enabledOnly, boolean sheetMode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.enabledOnly = enabledOnly;
        this.sheetMode = sheetMode;
    }
}
