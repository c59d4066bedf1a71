/*
 * RecyclerView adapter that shows categories, choosing one of five row types for each row.
 * getItemViewType maps a category to a type from its title flag, whether it has an image, and
 * displayMode. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * calls that holder's bind. Clickable holders attach a CategoryItemClickListener, which reaches
 * the shared CategoryClickListener through the holder.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.utils.MibevelUtils;
import br.com.mibevel.base.widget.CircularTextView;
import br.com.mibevel.provider.model.Category;
import br.com.mibevel.utils.ui.widget.MibevelTextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied. getItemCount and getItemViewType read it live, so a null list
     * throws.
     */
    private List<Category> categories;
    private Context context;
    /**
     * 0 selects icon rows for categories without an image and image rows for the rest. Any other
     * value selects text rows or highlight rows instead.
     */
    private int displayMode;
    /**
     * Handed to every holder; if it is null, CategoryItemClickListener does nothing on click.
     */
    private CategoryClickListener listener;

    /**
     * Row type 4, for categories flagged as titles. It sets only the name and attaches no click
     * listener, so clicking a title opens nothing.
     */
    public static final class CategoryTitleViewHolder extends CategoryViewHolder {
        public CategoryTitleViewHolder(View itemView, CategoryClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public final void bind(Category category) {
            this.titleView.setText(category.getName());
        }
    }

    /**
     * Row type 2 (non-zero displayMode, no image): shows the name and picks a colour role from the
     * highlight flag.
     */
    public static final class CategoryTextViewHolder extends CategoryViewHolder {
        public CategoryTextViewHolder(View itemView, CategoryClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public final void bind(Category category) {
            this.itemView.setOnClickListener(new CategoryItemClickListener(this, category));
            this.titleView.setText(category.getName());
            // The cast requires the title view in this layout to be the custom text view that has
            // applyColorRole; any other type throws ClassCastException.
            MibevelTextView viewHolder_categoryTextview = (MibevelTextView) this.titleView;
            // Highlighted categories get role 0 with no colour, and the rest get role 4 with a
            // colour resource. Setting one role on every bind stops a reused holder from keeping
            // the previous row's colour.
            if (category.isHighlight()) {
                viewHolder_categoryTextview.applyColorRole(0, null);
            }
            else {
                viewHolder_categoryTextview.applyColorRole(4, ContextCompat.getColor(viewHolder_categoryTextview.getContext(), 2131099759));
            }
        }
    }

    /**
     * Row type 1 (displayMode 0, has an image): Picasso loads the image, fitted and centre-cropped
     * to the view.
     */
    public static final class CategoryImageViewHolder extends CategoryViewHolder {
        final ImageView imageView;

        public CategoryImageViewHolder(View itemView, CategoryClickListener listener) {
            super(itemView, listener);
            this.imageView =(ImageView)itemView.findViewById(2131361931);
        }

        @Override
        public final void bind(Category category) {
            this.itemView.setOnClickListener(new CategoryItemClickListener(this, category));
            this.titleView.setText(category.getName());
            // fit() waits until the ImageView is measured and resizes to its bounds; Picasso's
            // centerCrop needs such a target size.
            RequestCreator creator = Picasso.get().load(category.getImage());
            creator.fit();
            creator.centerCrop();
            creator.into(imageView);
        }
    }


    /**
     * Row type 3 (non-zero displayMode, has an image): binds the same way as the image row but
     * uses its own layout.
     */
    public static final class CategoryImageHighlightViewHolder extends CategoryViewHolder {
        private final ImageView imageView;

        public CategoryImageHighlightViewHolder(View itemView, CategoryClickListener listener) {
            super(itemView, listener);
            this.imageView = (ImageView) itemView.findViewById(2131361931);
        }

        @Override
        public final void bind(Category category) {
            this.itemView.setOnClickListener(new CategoryItemClickListener(this, category));
            this.titleView.setText(category.getName());
            RequestCreator creator = Picasso.get().load(category.getImage());
            creator.fit();
            creator.centerCrop();
            creator.into(imageView);
        }
    }

    /**
     * Row type 0 (displayMode 0, no image): shows the category's icon text in a circular view,
     * using the app typeface when one is available.
     */
    public static final class CategoryIconViewHolder extends CategoryViewHolder {
        private final CircularTextView iconView;

        public CategoryIconViewHolder(View itemView, CategoryClickListener listener) {
            super(itemView, listener);
            this.iconView = (CircularTextView) itemView.findViewById(2131361930);
        }

        @Override
        public final void bind(Category category) {
            this.itemView.setOnClickListener(new CategoryItemClickListener(this, category));
            this.titleView.setText(category.getName());
            // A null or empty icon hides the circle and returns early. The VISIBLE call below
            // restores it when a reused holder gets a category that has an icon.
            if (category.getIcon() == null || category.getIcon().isEmpty()) {
                this.iconView.setVisibility(View.GONE);
                return;
            }
            iconView.setVisibility(View.VISIBLE);
            iconView.setFillColorFromResource();
            Typeface tf = MibevelUtils.getTypeface(iconView.getContext());
            // With no typeface, the icon text keeps the view's default font.
            if (tf != null) {
                iconView.setTypeface(tf);
            }
            iconView.setText(category.getIcon() == null ? "" : category.getIcon());
        }
    }

    /**
     * Base holder: it finds the shared title view and keeps the click listener for
     * CategoryItemClickListener to read.
     */
    public static abstract class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Protected also gives package access, which lets CategoryItemClickListener in this
         * package read it.
         */
        final protected CategoryClickListener listener;

        protected final TextView titleView;

        /**
         * Called on every bind, including for reused holders, so each subclass must set every view
         * it changes.
         */
        public abstract void bind(Category category);


        public CategoryViewHolder(View itemView, CategoryClickListener listener) {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(2131361933);
            this.listener = listener;
        }
    }

    /**
     * Has no methods; CategoryItemClickListener casts it to CategoryActivity to open a category.
     */
    public interface CategoryClickListener {
    }

    /**
     * The cast holds because onCreateViewHolder only creates CategoryViewHolder subclasses.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int itemPosition) {
        ((CategoryViewHolder) holder).bind(categories.get(itemPosition));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemViewType) {
        CategoryViewHolder holder;
        // Types 0 to 3 come from getItemViewType, and the default branch covers 4 (title rows).
        // Rows are inflated without attaching so that RecyclerView attaches them itself.
        switch (itemViewType) {
            case 0:
                View iconRow = LayoutInflater.from(this.context).inflate(2131558538, parent, false);
                holder = new CategoryIconViewHolder(iconRow, this.listener);
                break;
            case 1:
                View imageRow = LayoutInflater.from(this.context).inflate(2131558539, parent, false);
                holder = new CategoryImageViewHolder(imageRow, this.listener);
                break;
            case 2:
                View textRow = LayoutInflater.from(this.context).inflate(2131558630, parent, false);
                holder = new CategoryTextViewHolder(textRow, this.listener);
                break;
            case 3:
                View highlightRow = LayoutInflater.from(this.context).inflate(2131558631, parent, false);
                holder = new CategoryImageHighlightViewHolder(highlightRow, this.listener);
                break;
            default:
                View titleRow = LayoutInflater.from(this.context).inflate(2131558542, parent, false);
                holder = new CategoryTitleViewHolder(titleRow, this.listener);
                break;
        }
        return holder;
    }

    public CategoryAdapter(Context context, CategoryClickListener listener, List<Category> categories, int displayMode) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        this.displayMode = displayMode;
    }

    @Override
    public final int getItemCount() {
        return this.categories.size();
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType;
        Category category = this.categories.get(position);

        // The title check runs first, so a title that has an image still gets the title row.
        if(category.isTitle()) {
            return 4;
        }

        boolean isImageMode = this.displayMode != 0;
        // A null or empty image counts as icon-only. Example: displayMode 1 with an image gives 3,
        // and displayMode 0 with an empty image gives 0.
        boolean isCategoryIcon = TextUtils.isEmpty(category.getImage());

        if (isImageMode) {
            if (isCategoryIcon) {
                viewType = 2;
            } else {
                viewType = 3;
            }
        } else if (isCategoryIcon) {
            viewType = 0;
        } else {
            viewType = 1;
        }
        return viewType;
    }
}
