/*
 * Product rating block. The constructor inflates the layout, hides the rating label for
 * out-of-stock products, sets up a single-column vertical list with nested scrolling off, and asks
 * SearchApi for the ratings of the product's real id. The callback fills the list through a
 * ProductRatingAdapter, or hides the block when there are no ratings. As the adapter's
 * RatingListener, this class sizes the RecyclerView from item heights and opens
 * ProductRatingsActivity with the ratings as JSON.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.mibevel.base.ProductRatingsActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.ProductRatingAdapter;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.ProductRating;
import br.com.mibevel.provider.model.ProductRatings;
import app.api.RatingsCallback;
import app.api.SearchApi;
import analytics.AnalyticsHub;

import com.google.gson.Gson;

import java.util.List;

public class MibevelRatingProductList extends RelativeLayout implements ProductRatingAdapter.RatingListener {

    View rootView;
    private Context context;
    private RelativeLayout ratingsContainer;
    private RecyclerView recyclerView;
    private Product product;
    /**
     * Divides the total item height in onRatingHeightChanged. It is kept at 1 to match the
     * one-span layout manager, so the two must change together.
     */
    private int spanCount;

    RatingsCallback ratingsListener = new RatingsCallback() {
        @Override
        public void onRatings(@NonNull List<? extends ProductRating> ratings) {
            if (ratings != null && ratings.size() > 0) {
                showRatings(MibevelRatingProductList.this, ratings);
            } else {
                // With no ratings the whole block is hidden. On error the block is hidden as well.
                rootView.setVisibility(View.GONE);
            }
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            rootView.setVisibility(View.GONE);
        }
    };

    /**
     * Inflates nothing and leaves product, rootView and the list null.
     */
    @SuppressWarnings("unused")
    public MibevelRatingProductList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MibevelRatingProductList(Context context, Product product, boolean outOfStock) {
        super(context);

        this.context = context;
        this.product = product;

        rootView = View.inflate(this.context, R.layout.mibevel2_fragment_product_rating, this);

        View ratingLabel = rootView.findViewById(R.id.rating_label);

        //alteração da apresentação dos ratings em caso de indisponibilidade do produto
        if (outOfStock) {
            ratingLabel.setVisibility(View.GONE);
        } else {
            ratingLabel.setVisibility(View.VISIBLE);
        }

        ratingsContainer = rootView.findViewById(R.id.loader);

        TextView titleView = rootView.findViewById(R.id.product_rating_title);
        recyclerView = rootView.findViewById(R.id.rating_list);
        recyclerView.setHasFixedSize(true);

        titleView.setText(this.getContext().getResources().getString(R.string.rating_title));


        spanCount = 1;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The list does not scroll by itself; its height is set explicitly from the item heights
        // in onRatingHeightChanged.
        recyclerView.setNestedScrollingEnabled(false);

        ProductRatings productRatings = new ProductRatings();
        productRatings.setId(this.product.getRealId());

        SearchApi.getInstance().fetchProductRatings(productRatings, ratingsListener);
    }

    /**
     * The static overload fills the list, while the instance showRatings(List) below opens the
     * full ratings screen. The cast to List<ProductRating> is unchecked and is there only to
     * satisfy the adapter constructor.
     */
    static void showRatings(MibevelRatingProductList parent, List<? extends ProductRating> result) {
        parent.ratingsContainer.setVisibility(View.GONE);

        ProductRatingAdapter adapter = new ProductRatingAdapter(parent.context, parent, (List<ProductRating>) result, 0);
        parent.recyclerView.setAdapter(adapter);
    }

    @Override
    public void showRatings(List<ProductRating> result) {
        // Analytics uses product.Id, while the intent extra below uses getRealId().
        AnalyticsHub.INSTANCE.trackRatingsOpened(product.Id, product.Name);

        String ratingsValue = new Gson().toJson(result);
        int initialPage = ProductRatingsActivity.INITIAL_PAGE;

        Intent i = new Intent(context, br.com.mibevel.base.ProductRatingsActivity.class);

        // These extra keys have to match the ones ProductRatingsActivity reads.
        i.putExtra("ratings", ratingsValue);
        i.putExtra("product_id", product.getRealId());
        context.startActivity(i);
    }

    /**
     * Sets the height to the vertical padding plus item count times item height divided by
     * spanCount. For example, 16+16 padding with 3 items of 200px and span 1 gives 632px. The
     * method returns early before any adapter is set.
     */
    @Override
    public void onRatingHeightChanged(int ratingHeight) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        ProductRatingAdapter adapter = (ProductRatingAdapter) recyclerView.getAdapter();
        if (adapter == null)
            return;

        int topPadding = recyclerView.getPaddingTop();
        int bottomPadding = recyclerView.getPaddingBottom();
        int height = topPadding + bottomPadding;

        height += adapter.getItemCount() * ratingHeight / spanCount;

        params.height = height;

        recyclerView.setLayoutParams(params);
    }

    /**
     * Replaces the height with footerHeight alone, without adding padding, so whichever of the two
     * height callbacks runs last decides the final height.
     */
    @Override
    public void onFooterHeightChanged(int footerHeight) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        params.height = footerHeight;

        recyclerView.setLayoutParams(params);
    }
}
