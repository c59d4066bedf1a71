/*
 * Binds a list of Category objects to RecyclerView rows, each showing the trimmed name and a
 * circular icon drawn with a font from app files storage or, failing that, bundled assets.
 * Non-title rows get a CategoryToggleClickListener holding this adapter and the category.
 * openCategory picks the next step: a category with sub-categories opens CategoryActivity with the
 * category as JSON, and any other goes to RedirectHelper. The list passed to the constructor is
 * used as given, so later changes to it show up only after the adapter is notified.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.CategoryActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.CircularTextView;
import br.com.mibevel.provider.model.Category;
import br.com.mibevel.redirect.utils.RedirectHelper;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public final class CategoryAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private List<Category> categories;

    public CategoryAdapter2(Context context, List<Category> list) {
        this.context = context;
        this.categories = list;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CategoryViewHolder
        // instances.
        CategoryViewHolder tempHolder = (CategoryViewHolder) holder;
        CircularTextView circle = tempHolder.icon;

        // Border and fill are set on every bind because recycled holders may keep styling from an
        // earlier row.
        circle.setBorderWidth(2);
        circle.setBorderColorDefault();
        circle.setFillWhite();

        Category cat = categories.get(position);
        tempHolder.name.setText(cat.getName().trim());

        // Null or empty icon text falls back to the default category icon string resource.
        if (!TextUtils.isEmpty(cat.getIcon())) {
            circle.setText(cat.getIcon());
        } else {
            circle.setText(R.string.mibevel_default_category_icon);
        }

        // The line limit is reset to 2 on every bind, then cut to 1 for a long single word, e.g.
        // "Refrigerantes" (13 chars, no space) gets 1 line while "Frutas e verduras" keeps 2.
        tempHolder.name.setMaxLines(2);
        if (cat.getName().length() > 10 && cat.getName().indexOf(' ') == -1) {
            tempHolder.name.setMaxLines(1);
        }

        // The downloaded font file is checked on each bind; if it exists but createFromFile
        // throws, the bundled asset font is used instead.
        File fontFile = new File(context.getFilesDir().toString() + "/mibevelFiles/mibevel-font.ttf");

        if (fontFile.exists()) {
            try {
                Typeface tf = Typeface.createFromFile(context.getFilesDir().toString() + "/mibevelFiles/mibevel-font.ttf");
                circle.setTypeface(tf);
            } catch (Exception e) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/mibevelFont.ttf");
                circle.setTypeface(tf);
            }
        } else {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/mibevelFont.ttf");
            circle.setTypeface(tf);
        }

        // Title rows clear the listener so a recycled holder does not keep a click handler from a
        // previous category.
        if (!cat.isTitle()) {
            circle.setOnClickListener(new CategoryToggleClickListener(this, cat));
        } else {
            circle.setOnClickListener(null);
        }
    }

    /**
     * Static helper that starts CategoryActivity with no extras, reading the context from the
     * given adapter.
     */
    static void startCategoryActivity(CategoryAdapter2 catAdapter2) {
        catAdapter2.context.startActivity(new Intent(catAdapter2.context, CategoryActivity.class));
    }

    protected final void openCategory(Category category) {
        // Only a non-null, non-empty sub-category list leads to CategoryActivity, with the whole
        // category serialized by Gson under "SubCategory"; otherwise the category's redirect is
        // handed to RedirectHelper.
        if (category.getSubCategories() != null && category.getSubCategories().size() > 0) {
            Intent intent = new Intent(context, CategoryActivity.class);
            intent.putExtra("SubCategory", new Gson().toJson(category));
            context.startActivity(intent);
        } else {
            RedirectHelper.openRedirect(context, category.getRedirect());
        }
    }

    @Override
    public final int getItemCount() {
        return categories.size();
    }

    /**
     * Holds the name text and circular icon looked up once per inflated item_category view.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private CircularTextView icon;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
