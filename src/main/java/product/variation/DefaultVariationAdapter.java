/*
 * Lists text variation values, each with a radio button, in a RecyclerView. A tap handled by
 * DefaultClickListener clears every item's selected flag, marks the tapped item, reports its value
 * and rebinds all rows with notifyDataSetChanged.
 */
package product.variation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.product.R;
import br.com.mibevel.product.widget.MibevelProductVariationDefault.VariationItem;

import java.util.List;

public final class DefaultVariationAdapter extends RecyclerView.Adapter {
    List<VariationItem> items;
    DefaultSelectionListener listener;
    /**
     * Items whose selectable flag equals this value accept taps and can show as checked.
     */
    boolean selectedState;

    public interface DefaultSelectionListener {
    }

    public final class DefaultViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private RadioButton radio;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.adapter_product_variation_default_text);
            this.radio = (RadioButton) itemView.findViewById(R.id.adapter_product_variation_default_check);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DefaultViewHolder viewHolder = (DefaultViewHolder) holder;
        // Each bound holder is kept out of RecyclerView's recycled pool.
        viewHolder.setIsRecyclable(false);
        VariationItem item = this.items.get(position);
        viewHolder.label.setText(item.value);
        // The radio is enabled from selectable alone, while taps and the checked state compare it
        // with selectedState; with selectedState=false, a non-selectable item is disabled yet
        // still pickable.
        viewHolder.radio.setEnabled(item.selectable);
        viewHolder.radio.setChecked(item.selected && this.selectedState == item.selectable);
        viewHolder.itemView.setOnClickListener(new DefaultClickListener(this, item));
        // Non-selectable rows are drawn at 40% opacity whatever selectedState is.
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
        return new DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_variation_default, parent, false));
    }

    public DefaultVariationAdapter(DefaultSelectionListener listener, List<VariationItem> items, boolean selectedState) {
        this.items = items;
        this.listener = listener;
        this.selectedState = selectedState;
    }
}
