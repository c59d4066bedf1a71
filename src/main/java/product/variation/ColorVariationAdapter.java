/*
 * Shows color variation choices in a RecyclerView, using either a sheet layout or a checkbox
 * layout picked by sheetMode at both create and bind time. Each bind attaches a ColorClickListener
 * that shares this adapter's items list. A tap on an available item clears every selected flag,
 * marks that item, passes its key to the listener cast to MibevelProductVariationColor, then calls
 * notifyDataSetChanged so every row is rebound. An item counts as available when its selectable
 * flag equals enabledOnly.
 */
package product.variation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.product.R;
import br.com.mibevel.product.widget.MibevelProductVariationColor.ColorItem;

import java.util.ArrayList;
import java.util.List;

public final class ColorVariationAdapter extends RecyclerView.Adapter {
    private Context context;
    List<ColorItem> items;
    /**
     * Typed as the empty interface, but ColorClickListener, its only reader here, casts it to
     * MibevelProductVariationColor.
     */
    ColorSelectionListener listener;
    private boolean sheetMode;
    /**
     * Availability mode: when true, items with selectable true are pickable; when false, items
     * with selectable false are. ColorClickListener reads this field directly.
     */
    boolean enabledOnly;

    public interface ColorSelectionListener {
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView imageView;
        private ImageView selectedView;
        private TextView textView;
        private ImageView unavailableView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.adapter_product_variation_color_image);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.adapter_product_variation_color_check);
            this.textView = (TextView) itemView.findViewById(R.id.adapter_product_variation_color_text);
            this.unavailableView = (ImageView) itemView.findViewById(R.id.adapter_product_variation_color_unavailable);
            // The selection marker only exists in the sheet layout
            if (ColorVariationAdapter.this.sheetMode) {
                this.selectedView = (ImageView) itemView.findViewById(R.id.adapter_product_variation_selected);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        // Every bound holder is marked non-recyclable, so RecyclerView does not put it in its
        // recycled pool for another position.
        viewHolder.setIsRecyclable(false);
        ColorItem item = this.items.get(position);
        viewHolder.textView.setText(item.key);
        // The unavailable icon is hidden first on every bind, and only the mismatch check below
        // shows it again.
        viewHolder.unavailableView.setVisibility(View.GONE);
        // In sheet mode a selected row draws its image into the selection marker and gives the
        // main image a white background, while an unselected row hides the marker and draws into
        // the main image; selectedView is looked up only for the sheet layout.
        if (this.sheetMode) {
            if (item.selected) {
                viewHolder.selectedView.setVisibility(View.VISIBLE);
                if (item.imageUrl != null) {
                    loadImage(item, viewHolder.selectedView);
                }
                viewHolder.imageView.setBackgroundColor(this.context.getColor(R.color.whiteColor));
            } else {
                viewHolder.selectedView.setVisibility(View.GONE);
                if (item.imageUrl != null) {
                    loadImage(item, viewHolder.imageView);
                }
            }
        } else {
            boolean checked;
            CheckBox checkBox = viewHolder.checkBox;
            // The box is checked only for a selected item that also matches the availability mode,
            // e.g. selected=true, selectable=false, enabledOnly=true gives unchecked.
            if (item.selected && this.enabledOnly == item.selectable) {
                checked = true;
            } else {
                checked = false;
            }
            checkBox.setChecked(checked);
            if (item.imageUrl != null) {
                loadImage(item, viewHolder.imageView);
            }
        }
        // Items not matching the availability mode are shown as unavailable
        if (item.selectable == this.enabledOnly ^ true) {
            viewHolder.textView.setEnabled(false);
            viewHolder.imageView.setEnabled(false);
            viewHolder.unavailableView.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setEnabled(false);
        }
        viewHolder.itemView.setOnClickListener(new ColorClickListener(this, item));
        // Fading depends on selectable alone, not on enabledOnly: with enabledOnly=false a
        // non-selectable item can be picked, yet it is still drawn at 40% opacity.
        if (!item.selectable) {
            viewHolder.itemView.setAlpha(0.4f);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.sheetMode) {
            return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_variation_color_sheet, parent, false));
        }
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_variation_color, parent, false));
    }

    public ColorVariationAdapter(Context context, ColorSelectionListener listener, ArrayList<ColorItem> items, boolean enabledOnly, boolean sheetMode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.enabledOnly = enabledOnly;
        this.sheetMode = sheetMode;
    }

    /**
     * Loads imageUrl through Glide with a placeholder, fit-center scaling and no animation; every
     * caller checks first that imageUrl is non-null.
     */
    private void loadImage(ColorItem item, ImageView imageView) {
        com.bumptech.glide.Glide.with(this.context).load(item.imageUrl)
                .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.placeholder).fitCenter().dontAnimate())
                .into(imageView);
    }
}
