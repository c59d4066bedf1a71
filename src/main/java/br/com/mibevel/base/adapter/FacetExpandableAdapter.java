/*
 * Backs an ExpandableListView in which each group is a Facet and each child is one of its
 * FacetItems, shown as a checkbox. Group headers show the facet name and a summary of the checked
 * item names, and they hide themselves when the facet has no name or no item list. Child clicks go
 * to a FacetClickListener built with this adapter and the row positions. setItemChecked changes an
 * item's flag in the shared list, and getCheckedItems gathers every checked item across all
 * facets. Positions serve as ids, and hasStableIds reports false.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.mibevel.base.FacetActivity;
import br.com.mibevel.provider.model.Facet;
import br.com.mibevel.provider.model.FacetItem;
import br.com.mibevel.service.singleton.StoreTheme;

import utils.BundleFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class FacetExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Read once when the adapter is created, so a later theme change does not reach checkboxes
     * drawn by this instance.
     */
    final int primaryColor = StoreTheme.getInstance().getMibevelTheme().getButtonPrimaryColor().getFormattedColor();
    private final Context context;
    private final List<Facet> facets;

    /**
     * A new holder is built on every getChildView call and is not stored on the view, so it only
     * wraps the lookups for one bind.
     */
    public final class FacetItemViewHolder {
        public CheckBox checkBox;
        public ViewGroup parent;

        public FacetItemViewHolder(View itemView, ViewGroup viewGroup) {
            this.checkBox = (CheckBox)itemView.findViewById(2131361977);
            LinearLayout layout = itemView.findViewById(2131361978);
            parent = viewGroup;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        String name;
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater);
            // Inflated without a parent, so the row's layout params are set by the list when it
            // adds the view.
            view = inflater.inflate(2131558578, null);
        }

        FacetItem facetItem = facets.get(groupPosition).getFacetItems().get(childPosition);
        FacetItemViewHolder holder = new FacetItemViewHolder(view, parent);
        holder.checkBox.setButtonTintList(ColorStateList.valueOf(primaryColor));
        holder.checkBox.setText(facetItem.getName());
        // The checked state comes from the model on every bind, so recycled rows show the state of
        // their current item.
        holder.checkBox.setChecked(facetItem.isChecked());

        // Items of type 12 show no checkbox text; their background is chosen from the item's name
        // instead.
        if(facetItem.getType() == 12) {
            holder.checkBox.setText("");
            View checkBoxView = holder.checkBox;
            Context context = checkBoxView.getContext();
            name = facetItem.getName();
            int resId = 0;
            // Names "00" through "05" match case-insensitively, each to its own drawable. Any
            // other name, or an empty one, leaves resId at 0, and the background is left
            // unchanged.
            if(!TextUtils.isEmpty(name)) {
                if(name.equalsIgnoreCase("00")) {
                    resId = 2131231401;
                }
                else if(name.equalsIgnoreCase("01")) {
                    resId = 2131231403;
                }
                else if(name.equalsIgnoreCase("02")) {
                    resId = 2131231405;
                }
                else if(name.equalsIgnoreCase("03")) {
                    resId = 2131231407;
                }
                else if(name.equalsIgnoreCase("04")) {
                    resId = 2131231409;
                }
                else if(name.equalsIgnoreCase("05")) {
                    resId = 2131231411;
                }
            }
            if(resId != 0) {
                checkBoxView.setBackground(ContextCompat.getDrawable(context, resId));
            }
        }
        // A new listener is set on every bind, replacing the one left from the row's earlier
        // position.
        holder.checkBox.setOnClickListener(new FacetClickListener(this, facetItem, groupPosition, childPosition, holder));
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.facets.get(groupPosition).getFacetItems().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.facets.get(groupPosition).getFacetItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long)childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.facets.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.facets.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long)groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isLastChild, View view, ViewGroup parent) {
        Facet facet = facets.get(groupPosition);
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater);
            view = inflater.inflate(2131558577, null);
        }

        // Views are recycled, so a header hidden for an earlier facet must be made visible again
        // before reuse.
        view.setVisibility(View.VISIBLE);
        // Facets lacking a name or an item list fall through to the GONE branch at the end.
        if(facet.getName() != null && facet.getFacetItems() != null) {
            TextView label = view.findViewById(2131361976);
            label.setText(facet.getName());

            TextView summary = view.findViewById(2131361975);
            StringBuilder names = new StringBuilder();

            int count = 0;
            Iterator items = facets.get(groupPosition).getFacetItems().iterator();
            while(items.hasNext()) {
                FacetItem item = (FacetItem) items.next();
                if(item.isChecked()) {
                    // Whether a name is treated as the first depends on the text being empty, not
                    // on count.
                    boolean first = names.toString().equals("");
                    String itemName = item.getName();
                    if(first) {
                        names.append(itemName);
                    }
                    else {
                        // Example with checked names A, B and C and separator string S. A gives
                        // "A", and B gives "A S B" through the else branch below. On C, each " S"
                        // in "A S B" is replaced by ",", giving "A, B". The builder is then
                        // rebuilt from that through BundleFactory.concat with a space, and S and C
                        // are appended.
                        if (count >= 2) {
                            // Turn earlier separators into commas so only the last pair keeps the conjunction
                            String joined = names.toString();
                            StringBuilder sb = new StringBuilder();
                            sb.append(" ").append(context.getString(2131886284));
                            joined = joined.replace(sb.toString(), ",").replace(" " + context.getString(2131886284), ",");
                            names = new StringBuilder(BundleFactory.concat(joined, " "));
                            names.append(context.getString(2131886284)).append(" ").append(itemName);
                        }
                        else {
                            names.append(" ").append(context.getString(2131886284)).append(" ").append(itemName);
                        }
                    }
                    // Only checked items are counted, so unchecked items between them do not
                    // change how names are joined.
                    ++count;
                }
            }

            // With no checked items the builder stays empty and the summary line is hidden.
            if(names.length() == 0) {
                summary.setVisibility(View.GONE);
            }
            else {
                summary.setVisibility(View.VISIBLE);
                summary.setText(names.toString());
            }

            return view;
        }

        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The list is stored, not copied, so setItemChecked changes the caller's FacetItem objects
     * too.
     */
    public FacetExpandableAdapter(FacetActivity context, ArrayList data) {
        this.context = context;
        this.facets = data;
    }

    /**
     * Does not notify the list, so the views show the change only once they are redrawn.
     */
    public final void setItemChecked(int groupPosition, int childPosition, boolean checked) {
        this.facets.get(groupPosition).getFacetItems().get(childPosition).setChecked(checked);
    }

    /**
     * Walks facets in order and, within each, their items in order, so the result keeps that
     * order. A new list is returned on each call, and it is empty when nothing is checked.
     */
    public final ArrayList getCheckedItems() {
        ArrayList checkedItems = new ArrayList<>();
        Iterator<Facet> iter_facets = this.facets.iterator();
        while(iter_facets.hasNext()) {
            Iterator iter_items = iter_facets.next().getFacetItems().iterator();
            while(iter_items.hasNext()) {
                FacetItem item = (FacetItem) iter_items.next();
                if(item.isChecked()) {
                    checkedItems.add(item);
                }
            }
        }
        return checkedItems;
    }
}
