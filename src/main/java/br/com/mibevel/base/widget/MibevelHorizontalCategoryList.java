/*
 * Builds a titled horizontal strip of categories from a CategoryList. The list's categories,
 * followed by an extra "+" entry labelled with the see-all string, are handed to a
 * HorizontalCategoryAdapter and shown in a one-row horizontal grid. The AttributeSet constructor
 * only stores the context and inflates nothing, so a view built that way stays empty.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.HorizontalCategoryAdapter;
import br.com.mibevel.provider.model.Category;
import br.com.mibevel.provider.model.CategoryList;
import br.com.mibevel.provider.model.Redirect;

import java.util.List;

public class MibevelHorizontalCategoryList extends RelativeLayout {

    private Context context;

    private CategoryList categoryList;

    private RecyclerView categoryRecycler;

    public MibevelHorizontalCategoryList(Context context, CategoryList categoryList) {
        super(context);
        this.context = context;
        this.categoryList = categoryList;

        View rootView = View.inflate(this.context, R.layout.mibevel2_category_list, this);

        MibevelTitle title = rootView.findViewById(R.id.categories_list_title);
        title.setTitle(this.categoryList.getTitle());

        categoryRecycler = rootView.findViewById(R.id.category_list);
        categoryRecycler.setHasFixedSize(true);
        // A GridLayoutManager with span 1 and HORIZONTAL orientation gives a single row that
        // scrolls sideways.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this.context, 1, GridLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(layoutManager);

        List<Category> categories = this.categoryList.getCategories();

        //Implement category +

        Category moreCategories = new Category();

        moreCategories.setIcon("+");
        // The "+" entry leads through a Category redirect rather than any category's own redirect.
        moreCategories.setRedirect(new Redirect(Redirect.RedirectType.Category));
        moreCategories.setName(getResources().getString(R.string.see_all_departaments));

        // The "+" entry is appended last, so it appears at the end of the row after every real
        // category.
        categories.add(moreCategories);

        HorizontalCategoryAdapter adapter = new HorizontalCategoryAdapter(context,categories);
        categoryRecycler.setAdapter(adapter);
    }

    /**
     * Leaves categoryList and categoryRecycler null and inflates no layout.
     */
    public MibevelHorizontalCategoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
