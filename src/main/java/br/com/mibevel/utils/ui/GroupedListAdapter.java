/*
 * Binds GroupedListItem rows, each with a title and a parent header that appears only where a new
 * group starts. Items must therefore arrive with each parent's children next to each other. Each
 * bound title gets a GroupedItemClickListener carrying the adapter and the item, and the listener
 * activity returns the chosen item through it.
 */
package br.com.mibevel.utils.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.provider.model.GroupedListItem;
import br.com.mibevel.utils.R;

import java.util.List;

public final class GroupedListAdapter extends RecyclerView.Adapter {
    private List<GroupedListItem> items;
    /**
     * Package-visible so GroupedItemClickListener can read it; that class casts it to
     * GroupedListActivity.
     */
    GroupedListListener listener;

    /**
     * Cria o adaptador para uma lista agrupada
     */
    public GroupedListAdapter(final List<GroupedListItem> items, final GroupedListListener listener) {
        super();

        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_grouped_item, parent, false);
        return new GroupedViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        GroupedViewHolder holder = (GroupedViewHolder) viewHolder;
        final GroupedListItem item = this.items.get(position);
        holder.title.setText(item.getDisplay());
        // A new listener is attached on every bind because a recycled holder shows a different
        // item.
        holder.title.setOnClickListener(new GroupedItemClickListener(this, item));

        // The header shows on row 0 and wherever the parent differs from the row above;
        // TextUtils.equals treats two nulls as equal. For example, parents A, A, B give headers on
        // rows 0 and 2 only.
        boolean setTitle = true;
        if (position != 0) {
            if (TextUtils.equals(item.getParentDisplay(), this.items.get(position - 1).getParentDisplay())) {
                setTitle = false;
            }
        }

        // Both branches set the visibility because a recycled holder may still carry the other
        // state.
        if (setTitle) {
            holder.parentTitle.setText(item.getParentDisplay());
            holder.parentTitle.setVisibility(View.VISIBLE);
        } else {
            holder.parentTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    final class GroupedViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView parentTitle;

        GroupedViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.list_item_title_tv);
            this.parentTitle = view.findViewById(R.id.list_item_parent_tv);
        }
    }

    /**
     * Empty marker type that the adapter only stores.
     */
    public interface GroupedListListener {

    }
}
