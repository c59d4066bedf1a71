/*
 * Backs a list view of shopping lists. Each row shows a list's name and a cart icon tinted with
 * the store's primary button color. Taps go back to the owning ShoppingListsFragment: a tap on the
 * row opens that list, and a tap on the cart icon loads it. The adapter reads straight from the
 * list given to its constructor, and addItems appends to that same list before asking the view to
 * redraw.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.shoppinglist.ShoppingListsFragment;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.service.singleton.StoreTheme;

import java.util.List;

public final class ShoppingListsAdapter extends BaseAdapter {
    private Context context;
    private ShoppingListCallback callback;
    private List<ShoppingList> items;

    public ShoppingListsAdapter(Context context, ShoppingListsFragment fragment, List items) {
        this.context = context;
        // The list is stored by reference, so it must be mutable for addItems, and changes through
        // either reference show in both.
        this.items = (List<ShoppingList>) items;
        // The fragment must implement ShoppingListCallback, or this cast throws
        // ClassCastException. The click handlers later cast it back to ShoppingListsFragment.
        this.callback = (ShoppingListCallback) fragment;
    }

    public final void addItems(List<ShoppingList> shoppingListResult) {
        items.addAll(items.size(), shoppingListResult);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are plain positions, so they do not follow an item if the list's order changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ShoppingList shoppingList = this.items.get(position);

        // A new row is inflated on each call; the view passed in for reuse is replaced.
        view = LayoutInflater.from(context).inflate(R.layout.list_item_shop_list, viewGroup, false);
        TextView nameTextView = view.findViewById(R.id.shoppingListName);
        ImageView sharedIcon = view.findViewById(R.id.shoppingListSharedIcon);
        ImageView listIntoCartIcon = view.findViewById(R.id.listIntoCartIcon);

        nameTextView.setText(shoppingList.getName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((ShoppingListsFragment) callback).openShoppingList(shoppingList);
            }
        });

        listIntoCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((ShoppingListsFragment) callback).loadShoppingList(shoppingList);
            }
        });

        Drawable mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_shopping_cart_black_24dp);
        sharedIcon.setImageDrawable(mDrawable);
        mDrawable = mDrawable.mutate();

        DrawableCompat.setTint(mDrawable, StoreTheme.getInstance().getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        return view;
    }

    public interface ShoppingListCallback {
    }
}
