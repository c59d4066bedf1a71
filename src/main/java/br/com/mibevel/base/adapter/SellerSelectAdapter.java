/*
 * Drop-down adapter for seller names that shows a filtered copy of the full list. SellerNameFilter
 * fills filteredItems with case-insensitive substring matches, and getCount, getItem and getView
 * all read that copy, not the original list. The listener is cast to TeleSalesSellerSelect at
 * every use, so it must be that type. Each filter pass reports the match count through
 * updateDropDownHeight. Tapping a row's name calls setSellerText, and tapping its refresh button
 * calls refreshSellers, both with that row's seller.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.mibevel.base.R;
import br.com.mibevel.base.TeleSalesSellerSelect;

import java.util.ArrayList;

public final class SellerSelectAdapter extends ArrayAdapter {
    private final Context context;
    /**
     * One filter instance is kept and returned from getFilter, so its state stays tied to this
     * adapter.
     */
    private Filter filter = new SellerNameFilter();
    /**
     * Replaced in the constructor by a copy of items, so the list starts unfiltered.
     */
    private ArrayList<String> filteredItems = new ArrayList<>();
    private ArrayList<String> items;
    private SellerSelectListener listener;
    private int layoutResId;

    public SellerSelectAdapter(Context context, ArrayList<String> items, SellerSelectListener listener) {
        // The superclass gets the same items list, but the overridden count and item methods make
        // the adapter display filteredItems.
        super(context, R.layout.row_customer, items);
        this.layoutResId = R.layout.row_customer;
        this.context = context;
        this.items = items;
        this.filteredItems = new ArrayList<>(items);
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return filteredItems.size();
    }

    public final Filter getFilter() {
        return filter;
    }

    public final Object getItem(int position) {
        // Reads the filtered list, so a position refers to the row as currently shown after
        // filtering.
        return String.valueOf(filteredItems.get(position));
    }

    @NonNull
    public final View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
        }

        // Rows are filled only when the full list is non-empty and the layout has a seller text
        // view; otherwise the view is returned as inflated or recycled.
        if (items != null && items.size() > 0) {
            TextView sellerTextView = convertView.findViewById(R.id.sellerTextView);
            final ImageView refreshBtn = convertView.findViewById(R.id.refreshBtn);
            if (sellerTextView != null) {
                String seller = String.valueOf(filteredItems.get(position));
                sellerTextView.setText(seller);
                // The click handlers read filteredItems when the click happens, not when the row
                // is bound, so they use the filtered list as it is at that moment.
                sellerTextView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        ((TeleSalesSellerSelect) listener).setSellerText(String.valueOf(filteredItems.get(position)));
                    }
                });
                refreshBtn.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        ((TeleSalesSellerSelect) listener).refreshSellers(String.valueOf(filteredItems.get(position)));
                    }
                });
            }
        }
        return convertView;
    }

    public interface SellerSelectListener {
        void updateDropDownHeight(int value);

        void refreshSellers(String sellerToRemove);

        void setSellerText(String seller);
    }

    /**
     * Builds the filtered list from items and hands it to publishResults, reporting the result
     * size to the listener on each pass.
     */
    private final class SellerNameFilter extends Filter {
        SellerNameFilter() {
        }


        protected final FilterResults performFiltering(CharSequence constraint) {
            ArrayList<String> found = new ArrayList<>();

            // A null or empty constraint restores the full list; in that case updateDropDownHeight
            // is called twice with the same size.
            if (TextUtils.isEmpty(constraint)) {
                found = new ArrayList<>(items);
                ((TeleSalesSellerSelect) listener).updateDropDownHeight(items.size());

            } else if (items != null && constraint != null) {
                // Query and names are both lowercased, e.g. items "Ana" and "Bruno" with query
                // "AN" gives "an", which matches only "ana", so the count is 1.
                String query = constraint.toString().toLowerCase();
                for (int i = 0; i < items.size(); i++) {
                    if (String.valueOf(items.get(i)).toLowerCase().contains(query)) {
                        found.add(items.get(i));
                    }
                }
            }
            FilterResults result = new FilterResults();
            result.values = found;
            result.count = found.size();
            ((TeleSalesSellerSelect) listener).updateDropDownHeight(found.size());

            return result;
        }

        @SuppressWarnings("unchecked")
        protected final void publishResults(CharSequence constraint, FilterResults filterResults) {
            filteredItems = (ArrayList<String>) filterResults.values;
            // With no matches the adapter is marked invalidated instead of just changed, which
            // tells the attached view its data is no longer valid.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
