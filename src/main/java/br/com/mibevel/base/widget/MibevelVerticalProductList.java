/*
 * Vertical product section with a title, an optional remaining-time display and a staggered grid
 * of products. The constructor does all its work only on Android O or newer; below that it
 * inflates nothing. It shows cached products for the list's id, or runs the redirect's search
 * criteria through SearchApi, whose callback saves the result to the cache and then shows it. Type
 * 0 gives a two-column grid with an even product count; any other type gives a single column.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter;
import br.com.mibevel.base.utils.FastGridProductImplement;
import br.com.mibevel.provider.enumeration.DisplayEnum;
import br.com.mibevel.provider.model.CacheElement;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.provider.model.VerticalProductList;
import br.com.mibevel.service.singleton.Cache;
import br.com.mibevel.utils.ui.formatter.DateFormatter;

import java.util.Date;

import app.api.SearchApi;
import app.api.SearchResultCallback;
import app.callbacks.ProductActions;

public class MibevelVerticalProductList extends RelativeLayout {

    /**
     * Uses cache, cacheElement, loadingLayout and recyclerView, all set in the constructor before
     * the search is started.
     */
    SearchResultCallback listener = new SearchResultCallback() {
        @Override
        public void onSearchResult(SearchResult searchResult) {
            cache.saveSearch(searchResult, cacheElement);
            showResult(searchResult);
        }

        @Override
        public void returnError(MibevelError error) {
            // Any error hides the whole section, not only the loader.
            setVisibility(GONE);
        }
    };

    private final ProductActions implement;
    private VerticalProductList productList;

    private RelativeLayout loadingLayout;
    private RecyclerView recyclerView;
    private int spanCount;

    private Cache cache;
    private CacheElement cacheElement;

    public MibevelVerticalProductList(Context context, FastGridProductImplement implement, VerticalProductList productList) {
        super(context);
        this.implement = implement;
        this.productList = productList;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final View view = View.inflate(context, R.layout.view_vertical_product_list, this);
            loadingLayout = view.findViewById(R.id.loading);

            MibevelTitle title = view.findViewById(R.id.vertical_title);
            title.setTitle(this.productList.getTitle());

            if (this.productList.getShowExpirationDate()) {
                String finishDate = this.productList.getEndDate();
                DateFormatter.Companion dateFormatter = DateFormatter.Companion;
                DateFormatter.InputFormat inputFormat = DateFormatter.InputFormat.ISO8601;

                // Both dates are parsed from ISO 8601 strings and passed to showRemainingTime as
                // end first, then start.
                Date endDate = dateFormatter.parseDate(finishDate, inputFormat);
                Date startDate = dateFormatter.parseDate(this.productList.getStartDate(), inputFormat);

                title.showRemainingTime(endDate, startDate);
            }

            recyclerView = view.findViewById(R.id.vertical_product_list);

            recyclerView.setHasFixedSize(true);

            // Type 0 means two columns; every other type value means one.
            spanCount = (this.productList.getType() == 0 ? 2 : 1);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL));
            // With nested scrolling off, the list leaves scrolling to the enclosing scroll
            // container.
            recyclerView.setNestedScrollingEnabled(false);

            cache = new Cache();

            cacheElement = new CacheElement();
            cacheElement.setId(this.productList.getId());
            cacheElement.setTitle(this.productList.getTitle());
            cacheElement.setType(CacheElement.TYPE_VERTICAL);

            SearchResult searchResult = cache.getSearch(cacheElement);

            // A null or empty cached list is treated as a miss and causes a search.
            if (searchResult.getProducts() != null && searchResult.getProducts().size() > 0) {
                loadingLayout.setVisibility(View.GONE);
                showResult(searchResult);
            } else {
                SearchApi.getInstance().searchByCriteriaResult(this.productList.getRedirect().getSearchCriteria(), listener);
            }
        }
    }

    private void showResult(SearchResult searchResult) {
        loadingLayout.setVisibility(View.GONE);

        GridProductAdapter adapter;

        if (this.productList.getType() == 0) {
            // The two-column grid shows only an even number of products
            if (searchResult.getProducts().size() % 2 != 0) {
                // The last product is removed from the list inside searchResult itself, so with 7
                // products 6 remain, filling 3 rows of 2.
                searchResult.getProducts().remove(searchResult.getProducts().size() - 1);
            }
            adapter = new GridProductAdapter(implement, DisplayEnum.Grid, GridProductAdapter.GridOrientation.VERTICAL);
        } else {
            // Any non-zero type uses Column display, matching the one-span layout set in the
            // constructor.
            adapter = new GridProductAdapter(implement, DisplayEnum.Column, GridProductAdapter.GridOrientation.VERTICAL);
        }

        bindAdapter(adapter, searchResult);
    }

    private void bindAdapter(GridProductAdapter adapter, SearchResult searchResult) {
        adapter.submitList(searchResult.getProducts());
        recyclerView.setAdapter(adapter);
    }
}
