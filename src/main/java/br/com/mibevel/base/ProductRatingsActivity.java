/*
 * Lists all ratings of one product, with endless scrolling. The first ratings arrive as a JSON
 * extra and are parsed into the adapter. Each further page is fetched by onLoadMore through
 * SearchApi and appended by ratingsCallback. The page number lives in the static
 * ProductRatingAdapter.sequence, which is reset here on create. isLoading allows only one request
 * at a time, and hasReachedEnd stops paging after an empty page.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.api.RatingsCallback;
import app.api.SearchApi;
import br.com.mibevel.base.adapter.ProductRatingAdapter;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ProductRating;
import br.com.mibevel.provider.model.ProductRatings;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizer;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import analytics.AnalyticsHub;
import paging.LoadMoreListener;

import java.lang.reflect.Type;
import java.util.List;

public class ProductRatingsActivity extends AppCompatActivity implements ProductRatingAdapter.RatingListener, LoadMoreListener {


    private ProductRatingsActivity selfActivity;
    private SuperRecyclerView recyclerView;
    private List<ProductRating> ratings;
    private ProductRatingAdapter adapter;
    private Toolbar toolbar;
    private boolean isLoading = false;
    /**
     * Set by an empty or null page and never cleared, so no more pages are requested for this
     * screen after that.
     */
    private boolean hasReachedEnd = false;

    /**
     * Value that the shared page counter is reset to in onCreate.
     */
    public static final int INITIAL_PAGE = 0;

    // Callbacks
    RatingsCallback ratingsCallback = new RatingsCallback() {
        // A null or empty result marks the end and clears the loading flag, even if no request was
        // pending. Items are appended only while isLoading is set, so a result that arrives with
        // no request pending is dropped.
        @Override
        public void onRatings(List<? extends ProductRating> ratings) {
            if (ratings == null || ratings.size() <= 0) {
                hasReachedEnd = true;
                recyclerView.hideMoreProgress();
                isLoading = false;
                return;
            }
            if (isLoading) {

                adapter.addRatings((List<ProductRating>) ratings);
                recyclerView.hideMoreProgress();
                isLoading = false;
            }
        }

        @Override
        public void returnError(MibevelError error) {
            recyclerView.hideMoreProgress();
            // The failed page is requested again by the next onLoadMore.
            if (isLoading) {
                // Example: the request for page 2 fails, the counter goes back to 1, and the next
                // onLoadMore asks for page 2 again.
                ProductRatingAdapter.sequence--;
                isLoading = false;
            }
            String message;
            // Negative codes map to local messages; any other code shows the error's own message.
            switch (error.getCode()) {
                case -3:
                    message = getString(R.string.no_results_for_search);
                    break;
                case -2:
                    message = getString(R.string.error_get_ratings_invalidParams);
                    break;
                case -1:
                    message = getString(R.string.is_offline_error_msg);
                    break;
                default:
                    message = error.getMessage();
            }

            Toast.makeText(ProductRatingsActivity.this, message, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_ratings);

        selfActivity = this;
        Gson gson = new Gson();

        if (getIntent() != null) {
            Type type = new ProductRatingsListTypeToken().getType();
            // The ratings extra holds a JSON array, and the type token lets Gson build an
            // ArrayList of ProductRating from it.
            ratings = gson.fromJson(getIntent().getStringExtra("ratings"), type);
        }

        toolbar = findViewById(R.id.toolbar);
        // Toolbar items take the store theme's navigation-bar item color; onWindowFocusChanged
        // applies it again.
        ToolbarColorizer.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.all_ratings_title));

        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // The counter is static and so shared across screens; resetting it here makes each new
        // screen start paging afresh.
        ProductRatingAdapter.sequence = INITIAL_PAGE;
        recyclerView = findViewById(R.id.layout_super_recyclerview_list);

        recyclerView.getRecyclerView().setHasFixedSize(true);
        adapter = new ProductRatingAdapter(selfActivity, this, ratings, 1);
        recyclerView.setAdapter(adapter);
        StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sglm);
        recyclerView.getRecyclerView().addOnScrollListener(new ProductRatingsScrollListener());
        // Registers this activity as the load-more target for the list.
        recyclerView.setupMoreListener(this);
        recyclerView.hideProgress();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHub.INSTANCE.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHub.INSTANCE.onActivityResumed(this);
        AnalyticsHub.INSTANCE.trackScreen(this, getString(R.string.all_ratings_event_screen_name));
    }

    @Override
    public void onLoadMore() {
        // Allows at most one pending request, and none after the end. Otherwise only
        // recyclerView.hideMoreProgress() runs.
        if (!hasReachedEnd && !isLoading) {
            ProductRatings pRatings = new ProductRatings();
            pRatings.setId(getIntent().getStringExtra("product_id"));
            // Pre-increment, so the request carries the new counter value: starting from 0, the
            // first request asks for page 1.
            pRatings.setPage(++ProductRatingAdapter.sequence);

            SearchApi.getInstance().fetchProductRatings(pRatings, ratingsCallback);
            isLoading = true;
        } else {
            recyclerView.hideMoreProgress();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Reapplies the toolbar colors whenever the window regains focus.
            ToolbarColorizer.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * This method and the listener methods after it are required by RatingListener and do nothing
     * here.
     */
    @Override
    public void onSectionExpanded(int newExpandedSectionIndex) {
    }

    @Override
    public void onSectionCollapsed(int collapsedSectionIndex) {
    }

    @Override
    public void showRatings(List<ProductRating> ratings) {
    }

    @Override
    public void onRatingHeightChanged(int ratingHeight) {
    }

    @Override
    public void onFooterHeightChanged(int footerHeight) {
    }
}
