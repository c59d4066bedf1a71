/*
 * Shows a titled horizontal carousel of products for a HorizontalProductList. The three-argument
 * constructor inflates the layout, optionally shows a remaining-time counter and wires the see-all
 * button. It then looks up a cached SearchResult keyed by a CacheElement built from the list's id,
 * title and horizontal type. A non-empty cached result is shown at once; otherwise a search runs
 * with the redirect's criteria, and its callback shows and caches the result, or hides the whole
 * view on error. openRedirect opens the search-result module with the list's redirect, tagged as
 * coming from the carousel.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter;
import br.com.mibevel.base.utils.FastGridProductImplement;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.enumeration.DisplayEnum;
import br.com.mibevel.provider.model.CacheElement;
import br.com.mibevel.provider.model.HorizontalProductList;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.SearchCriteria;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.service.singleton.Cache;
import br.com.mibevel.utils.ui.widget.MibevelButton;
import app.api.SearchApi;
import app.api.SearchResultCallback;
import app.callbacks.ProductActions;
import app.redirect.ModuleRedirectKt;

public class MibevelHorizontalProductList extends RelativeLayout {

    View rootView;
    private Context context;
    private HorizontalProductList horizontalList;
    private Cache cache;
    private RecyclerView recyclerView;
    protected final ProductActions gridImplement;
    private CacheElement cacheElement;

    /**
     * Uses cache and cacheElement, which the three-argument constructor sets before it starts the
     * search.
     */
    SearchResultCallback searchListener = new SearchResultCallback() {
        @Override
        public void onSearchResult(SearchResult result) {
            showProducts(result);

            cache.saveSearch(result, cacheElement);
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            setVisibility(View.GONE);
        }
    };

    /**
     * Sets only context and gridImplement and inflates nothing, so rootView, cache, recyclerView
     * and horizontalList stay null. showProducts and openRedirect therefore need the
     * three-argument constructor.
     */
    @SuppressWarnings("WeakerAccess")
    public MibevelHorizontalProductList(Context context, FastGridProductImplement gridImplement) {
        super(context);
        this.context = context;
        this.gridImplement = gridImplement;
    }

    public MibevelHorizontalProductList(Context context, FastGridProductImplement gridImplement, HorizontalProductList horizontalList) {
        super(context);
        this.context = context;
        this.horizontalList = horizontalList;
        this.gridImplement = gridImplement;

        cache = new Cache();

        rootView = View.inflate(this.context, R.layout.mibevel2_horizontal_product_list, this);
        RelativeLayout loader = rootView.findViewById(R.id.loader);

        MibevelTitle title = rootView.findViewById(R.id.horizontal_list_title);
        title.setTitle(this.horizontalList.getTitle());

        if (this.horizontalList.getShowExpirationDate()) {
            title.showRemainingTime(this.horizontalList.getEndDateUTC(), this.horizontalList.getStartDateUTC());
        }

        recyclerView = rootView.findViewById(R.id.product_list);
        recyclerView.setHasFixedSize(true);
        // A staggered grid with one span in HORIZONTAL orientation lays the products out as a
        // single sideways row.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        MibevelButton action = this.findViewById(R.id.see_all_button);
        action.setOnClickListener(new HorizontalListClickListener(this));

        // Monta um CacheElement que represente esse carrossel de produtos.
        cacheElement = new CacheElement();
        cacheElement.setId(this.horizontalList.getId());
        cacheElement.setTitle(this.horizontalList.getTitle());
        cacheElement.setType(CacheElement.TYPE_HORIZONTAL);

        // Verifica se exite um cache válido para o carrossel.
        SearchResult searchResult = cache.getSearch(cacheElement);
        // The cache counts as a hit only when the product list is non-null and has at least one
        // item. An empty cached result still triggers a network search.
        if (searchResult.getProducts() != null && searchResult.getProducts().size() > 0) {
            showProducts(searchResult);
        } else {
            SearchApi.getInstance().searchByCriteriaResult(this.horizontalList.getRedirect().getSearchCriteria(), searchListener);
        }
    }

    /**
     * Hides the loader and builds a new adapter on each call, replacing any adapter set earlier.
     */
    private void showProducts(SearchResult result) {
        RelativeLayout loader = rootView.findViewById(R.id.loader);

        loader.setVisibility(View.GONE);

        GridProductAdapter adapter = new GridProductAdapter(gridImplement, DisplayEnum.Grid, GridProductAdapter.GridOrientation.HORIZONTAL);
        adapter.submitList(result.getProducts());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Static, so it takes the view explicitly. It changes the search origin on the redirect's own
     * criteria object before redirecting. When the redirect is null, the origin is left alone and
     * null is passed to the redirect call.
     */
    static void openRedirect(MibevelHorizontalProductList parent) {
        if (parent.horizontalList.getRedirect() != null) {
            parent.horizontalList.getRedirect().getSearchCriteria().setSearchOrigin(SearchCriteria.SearchOriginType.Carrossel);
        }
        ModuleRedirectKt.redirect(parent.getContext(), ModuleName.SEARCH_RESULT, parent.horizontalList.getRedirect());
    }
}
