/*
 * Singleton that sends the app's search, pricing, inventory and rating requests. Each method
 * appends an endpoint path to the base URL, issues a GET or a POST with a JSON body through
 * Service, and wraps the caller's callback in an adapter that turns the response string into a
 * model object. Where a method builds a Gson, the same instance serializes the request and parses
 * the response.
 */
package app.api;

import androidx.annotation.NonNull;

import app.util.JsonResponseCallback;
import br.com.mibevel.provider.model.NotifyMe;
import br.com.mibevel.provider.model.ProductRatings;
import br.com.mibevel.provider.model.RelatedProductRequest;
import br.com.mibevel.provider.model.SearchCriteria;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.singleton.MibevelServiceConfig;

import com.google.gson.Gson;

import java.util.List;

public final class SearchApi {

    private static SearchApi instance;

    private String baseUrl;

    /**
     * The base URL is read from MibevelServiceConfig only when the first instance is created;
     * later calls reuse it even if the config changes.
     */
    public static SearchApi getInstance() {
        if (instance == null) {
            instance = new SearchApi();
            instance.baseUrl = MibevelServiceConfig.getUrl();
        }
        return instance;
    }

    public final void fetchTopSearches(TopSearchesListener callback) {
        String url = baseUrl + "/intelligent-search/topsearches";
        Service.get(url, new TopSearchesCallbackAdapter(callback));
    }

    /**
     * Uses the same endpoint as searchByCriteriaResult, but the raw response string goes to the
     * JsonResponseCallback unparsed.
     */
    public final void searchByCriteria(@NonNull SearchCriteria criteria, JsonResponseCallback<SearchResult> callback) {
        String url = baseUrl + "/search/criteria";
        Service.post(url, new Gson().toJson(criteria), new CriteriaCallbackAdapter(callback));
    }

    public final void fetchPopularSearches(JsonResponseCallback callback) {
        String url = baseUrl + "/search/popular";
        Service.get(url, new SearchCallbackAdapter(callback));
    }

    public final void fetchFixedPrices(String sku, PricesCallback callback) {
        // The sku becomes a path segment exactly as given, so sku 42 gives the base URL plus
        // /pricing/prices/42/fixed.
        String url = baseUrl + "/pricing/prices/" + sku + "/fixed";
        Service.get(url, new PricesCallbackAdapter(callback));
    }

    public final void notifyWhenAvailable(NotifyMe notifyMe, InventoryCallback callback) {
        String url = baseUrl + "/search/product/callme";
        // Only success or failure reaches the callback, because NotifyMeCallbackAdapter drops the
        // response body.
        Service.post(url, new Gson().toJson(notifyMe), new NotifyMeCallbackAdapter(callback));
    }

    public final void fetchInventory(String sku, LocationProductsCallback callback) {
        String url = baseUrl + "/logistics/inventory/skus/" + sku;
        Service.get(url, new LocationProductCallbackAdapter(callback));
    }

    public final void searchBySkuIds(List<String> skuIds, SearchResultCallback callback) {
        String url = baseUrl + "/search/byskuid";
        Gson gson = new Gson();
        // The body is the id list as a JSON array, so ids a and b are sent as an array of two
        // strings.
        Service.post(url, gson.toJson(skuIds), new SkuResultCallback(callback, gson));
    }

    public final void fetchProductRatings(ProductRatings ratings, RatingsCallback callback) {
        String url = baseUrl + "/search/product/rating";
        Gson gson = new Gson();
        Service.post(url, gson.toJson(ratings), new RatingsCallbackAdapter(callback, gson));
    }

    public final void fetchOverallRating(ProductRatings ratings, RatingResumeCallback callback) {
        String url = baseUrl + "/search/product/rating/overall";
        Gson gson = new Gson();
        Service.post(url, gson.toJson(ratings), new RatingResumeCallbackAdapter(callback, gson));
    }

    public final void fetchRelatedProducts(RelatedProductRequest request, SearchResultCallback callback) {
        String url = baseUrl + "/search/related";
        Gson gson = new Gson();
        Service.post(url, gson.toJson(request), new RelatedResultCallback(callback, gson));
    }

    public final void fetchFacets(SearchCriteria criteria, FacetsCallback callback) {
        String url = baseUrl + "/search/getfacets";
        Gson gson = new Gson();
        Service.post(url, gson.toJson(criteria), new FacetsCallbackAdapter(callback, gson));
    }

    /**
     * Posts to /search/criteria like searchByCriteria, but the reply is parsed into a SearchResult
     * before it reaches the callback.
     */
    public final void searchByCriteriaResult(SearchCriteria criteria, SearchResultCallback callback) {
        String url = baseUrl + "/search/criteria";
        Gson gson = new Gson();
        Service.post(url, gson.toJson(criteria), new CriteriaResultCallback(callback, gson));
    }
}
