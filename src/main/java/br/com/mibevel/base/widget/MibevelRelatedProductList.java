/*
 * Horizontal strip of products related to one product, shown under the request's title with the
 * see-more button hidden. The constructor builds a cache key from the request. It then either
 * shows cached products at once or asks SearchApi for related products. The callback hides the
 * loader, then either shows and caches a non-empty result or reveals the empty view. showResult
 * picks the adapter type from the request and hands the product list to the horizontal
 * RecyclerView.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.AlwaysShowGridProductAdapter;
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter;
import br.com.mibevel.base.utils.FastGridProductImplement;
import br.com.mibevel.provider.enumeration.DisplayEnum;
import br.com.mibevel.provider.model.CacheElement;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.RelatedProductRequest;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.service.singleton.Cache;
import br.com.mibevel.utils.ui.widget.MibevelButton;

import app.api.SearchApi;
import app.api.SearchResultCallback;

import org.jetbrains.annotations.NotNull;

public class MibevelRelatedProductList extends MibevelHorizontalProductList {

    /**
     * Reads loadingLayout, emptyView and cacheElement, which are only set in the constructor, so
     * the fetch is started at the very end of the constructor, after they exist.
     */
    private final SearchResultCallback listener = new SearchResultCallback() {

        @Override
        public void onSearchResult(@NotNull SearchResult result) {
            loadingLayout.setVisibility(View.GONE);

            if (result.getProducts() != null && result.getProducts().size() > 0) {
                showResult(result);
                // Saved only for a non-empty result, so an empty answer leaves no cache entry and
                // a later lookup with the same key fetches again.
                cache.saveSearch(result, cacheElement);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void returnError(@NotNull MibevelError error) {
            // On error only the loader goes away; unlike the empty-result branch, the empty view
            // is not made visible here.
            loadingLayout.setVisibility(View.GONE);
        }

    };

    private Context context;
    private RelatedProductRequest request;

    private Cache cache;

    private RecyclerView recyclerView;

    private RelativeLayout loadingLayout;
    private TextView titleView;
    private LinearLayout emptyView;

    private CacheElement cacheElement;

    public MibevelRelatedProductList(Context context, FastGridProductImplement gridImplement, RelatedProductRequest request) {
        super(context, gridImplement);
        this.context = context;
        this.request = request;

        this.cache = new Cache();
        final View view = View.inflate(this.context, R.layout.view_related_product_list, this);
        loadingLayout = view.findViewById(R.id.loading);
        titleView = view.findViewById(R.id.title);
        emptyView = view.findViewById(R.id.empty);
        recyclerView = view.findViewById(R.id.product_list);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));

        ((MibevelButton) view.findViewById(R.id.see_more)).setVisibility(View.GONE);

        // Built before the lookup because both the cache read below and the save in the callback
        // use this same element as the key.
        cacheElement = new CacheElement();
        cacheElement.setId(request.getProductId());
        cacheElement.setTitle(request.getTitle());
        cacheElement.setType(CacheElement.TYPE_HORIZONTAL);

        titleView.setText(request.getTitle());

        SearchResult searchResult = cache.getSearch(cacheElement);

        // A cached result with a null or empty product list counts as a miss and triggers a
        // network fetch.
        if (searchResult.getProducts() != null && searchResult.getProducts().size() > 0) {
            showResult(searchResult);
        } else {
            SearchApi.getInstance().fetchRelatedProducts(request, listener);
        }
    }

    private void bindAdapter(GridProductAdapter adapter, SearchResult searchResult) {
        adapter.submitList(searchResult.getProducts());
        recyclerView.setAdapter(adapter);
    }

    protected void showResult(SearchResult searchResult) {
        loadingLayout.setVisibility(View.GONE);

        // A request marked resumed gets AlwaysShowGridProductAdapter, any other the plain
        // GridProductAdapter; both use grid display with horizontal orientation.
        GridProductAdapter adapter =  request.getIsResumed() ? new AlwaysShowGridProductAdapter(gridImplement, DisplayEnum.Grid, GridProductAdapter.GridOrientation.HORIZONTAL) : new GridProductAdapter(gridImplement, DisplayEnum.Grid, GridProductAdapter.GridOrientation.HORIZONTAL);
        bindAdapter(adapter, searchResult);
    }
}
