/*
 * Binds a list of categories into horizontal cells. onCreateViewHolder inflates the cell,
 * CategoryViewHolder keeps its image, icon and name views, and onBindViewHolder fills them from
 * the category at the position. Each bind picks either a Glide-loaded image or the icon text, and
 * sets a click listener that opens the category's redirect through RedirectHelper.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Category;
import br.com.mibevel.redirect.utils.RedirectHelper;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One row of home categories. Each item shows the category image, or its icon text when it has no
 * image (the "+" entry), and its name; a tap opens the category's redirect.
 */
public final class HorizontalCategoryAdapter extends RecyclerView.Adapter<HorizontalCategoryAdapter.CategoryViewHolder> {

    private final Context context;
    /**
     * May be null; getItemCount then reports no cells, so onBindViewHolder is never reached with
     * it.
     */
    private final List<Category> categories;

    public HorizontalCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView icon;
        final TextView name;

        CategoryViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.horizontal_category_image);
            icon = v.findViewById(R.id.horizontal_category_icon);
            name = v.findViewById(R.id.horizontal_category_name);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, and uses the parent only
        // for layout params.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.name.setText(category.getName());
        // TextUtils.isEmpty treats a null or zero-length image alike, so both take the icon
        // branch. Each branch sets both visibilities because a recycled holder may still show the
        // other view.
        if (TextUtils.isEmpty(category.getImage())) {
            holder.image.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setText(category.getIcon());
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(holder.image).load(category.getImage()).into(holder.image);
        }
        // The listener captures this bind's category; a category without a redirect makes the tap
        // do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (category.getRedirect() != null) {
                RedirectHelper.openRedirect(v.getContext(), category.getRedirect());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }
}
