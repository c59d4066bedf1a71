/*
 * Shows store locations in a RecyclerView, each row with name, address, contact, opening hours,
 * distance from the current location and a logo loaded with Glide. The list starts empty and is
 * swapped out whole by setLocations, which redraws everything. Each bind attaches a dial listener
 * built from the holder and a map listener built from the location, and hides the contact or
 * opening section when that text is empty.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.utils.base.MyLocation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public final class StoreLocationAdapter extends RecyclerView.Adapter {

    /**
     * Package-visible so other classes in this package can read it through the adapter.
     */
    Context context;
    private List<StoreLocation> locations;

    public StoreLocationAdapter(Context context) {
        this.context = context;
        locations = new ArrayList<>();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_store_location, parent, false);

        return new StoreLocationViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StoreLocationViewHolder tempHolder = (StoreLocationViewHolder) holder;
        StoreLocation location = locations.get(position);

        // Distance text comes from the MyLocation singleton, measured against the location's
        // Android Location form.
        String distance = MyLocation.INSTANCE.getDistanceFormatted(location.getAsAndroidLocation());

        tempHolder.distance.setText(distance);
        tempHolder.name.setText(location.getName());
        tempHolder.address.setText(location.getAddress());
        tempHolder.contact.setText(location.getContact());
        tempHolder.opening.setText(location.getOpening());

        // With an image URL Glide loads it over a placeholder; without one the holder's pending
        // request is cleared first so a recycled row cannot finish loading an earlier store's
        // logo, and then the placeholder is shown.
        if (!TextUtils.isEmpty(location.getImage())) {
            Glide.with(context)
                    .load(location.getImage())
                    .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                    .into(tempHolder.logo);
        } else {
            Glide.with(context).clear(tempHolder.logo);
            tempHolder.logo.setImageResource(R.drawable.placeholder);
        }

        // Visibility is reset to VISIBLE before the empty check because recycled holders may have
        // been hidden for an earlier row.
        tempHolder.contactLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(location.getContact())) {
            tempHolder.contactLayout.setVisibility(View.GONE);
        }

        tempHolder.openingLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(location.getOpening())) {
            tempHolder.openingLayout.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so each row acts on its own holder and location.
        tempHolder.contactLayout.setOnClickListener(new DialPhoneClickListener(this, tempHolder));
        tempHolder.routeLayout.setOnClickListener(new OpenMapClickListener(this, location));
    }

    @Override
    public final int getItemCount() {
        return locations.size();
    }

    /**
     * Keeps the given list itself and redraws every row; the list must not be null, since
     * getItemCount reads its size.
     */
    public final void setLocations(List<StoreLocation> locations) {
        this.locations = locations;
        notifyDataSetChanged();
    }

    public final class StoreLocationViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView name;
        private TextView address;
        /**
         * Unlike the other fields this one is not private, so other classes in the package can
         * read it.
         */
        TextView contact;
        private TextView opening;
        private TextView distance;

        private LinearLayout contactLayout;
        private LinearLayout openingLayout;
        private LinearLayout routeLayout;

        public StoreLocationViewHolder(View itemView) {
            super(itemView);

            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            contact = itemView.findViewById(R.id.contact);
            opening = itemView.findViewById(R.id.opening);
            distance = itemView.findViewById(R.id.distance);

            contactLayout = itemView.findViewById(R.id.contact_layout);
            openingLayout = itemView.findViewById(R.id.opening_layout);
            routeLayout = itemView.findViewById(R.id.route_layout);
        }
    }
}
