/*
 * Describes a product search as Gson sends and receives it: query text, API query, brand, EAN,
 * product ids, hotsite, link, ordering, a filter and facet items, plus Offset and Size for paging.
 * It is Serializable, so it can be carried inside other Java-serialized objects. The
 * three-argument constructor is a shortcut that sets only the API query and the paging values.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchCriteria implements Serializable {

    public enum SearchOriginType {
        @SerializedName("0")
        None,
        @SerializedName("1")
        Banner,
        @SerializedName("2")
        Carrossel,
        @SerializedName("3")
        GenericTerms,
    }

    @SerializedName("BrandId")
    @Expose
    private String BrandId;

    @SerializedName("Link")
    @Expose
    private String Link;

    @SerializedName("EAN")
    @Expose
    private String EAN;

    @SerializedName("Query")
    @Expose
    private String Query;

    /**
     * Size defaults to 10 and Offset to 0, so a default criteria carries Size 10 and Offset 0;
     * Gson keeps these defaults when the JSON omits the keys.
     */
    @SerializedName("Size")
    @Expose
    private int Size = 10;

    @SerializedName("Offset")
    @Expose
    private int Offset = 0;

    @SerializedName("Hotsite")
    @Expose
    private String Hotsite;

    @SerializedName("OrderBy")
    @Expose
    private String OrderBy;

    /**
     * IsHome, HasFacet and IsAutoComplete are boxed Booleans: left unset they are null, and Gson
     * then omits them unless serializeNulls is enabled.
     */
    @SerializedName("IsHome")
    @Expose
    private Boolean IsHome;

    @SerializedName("ProductId")
    @Expose
    private String ProductId;

    @SerializedName("RealProductId")
    @Expose
    private String RealProductId;

    @SerializedName("HasFacet")
    @Expose
    private Boolean HasFacet;

    @SerializedName("Filter")
    @Expose
    private FilterCriteria Filter;

    /**
     * setFacetItems stores the reference to the caller's list, so later changes to that list show
     * up here.
     */
    @SerializedName("FacetItems")
    @Expose
    private List<FacetItem> FacetItems;

    @SerializedName("ApiQuery")
    @Expose
    private String ApiQuery;

    @SerializedName("ReferencId")
    @Expose
    private String ReferencId;

    /**
     * Starts as None, so it serializes as "0" unless it is set; an explicit JSON null clears it to
     * null.
     */
    @SerializedName("SearchOrigin")
    @Expose
    private SearchOriginType SearchOrigin = SearchOriginType.None;

    @SerializedName("IsAutoComplete")
    @Expose
    private Boolean isAutoComplete;

    @SerializedName("SearchApi")
    @Expose
    private String SearchApi;

    public SearchCriteria() {
    }

    /**
     * Sets only ApiQuery, Offset and Size through the setters, and every other field keeps its
     * default. For example, new SearchCriteria(q, 20, 10) still has SearchOrigin None and a null
     * Query.
     */
    public SearchCriteria(String apiQuery, int PageOffSet, int size) {
        this.setApiQuery(apiQuery);
        this.setOffset(PageOffSet);
        this.setSize(size);
    }

    public String getApiQuery() {
        return ApiQuery;
    }

    public Boolean getAutoComplete() {
        return isAutoComplete;
    }

    public String getBrandId() {
        return BrandId;
    }

    public String getEAN() {
        return EAN;
    }

    public List<FacetItem> getFacetItems() {
        return FacetItems;
    }

    public br.com.mibevel.provider.model.FilterCriteria getFilter() {
        return Filter;
    }

    public Boolean getHasFacet() {
        return HasFacet;
    }

    public String getHotsite() {
        return Hotsite;
    }

    public Boolean getIsHome() {
        return IsHome;
    }

    public String getLink() {
        return Link;
    }

    public int getOffset() {
        return Offset;
    }

    public String getOrderBy() {
        return OrderBy;
    }

    public String getProductId() {
        return ProductId;
    }

    public String getQuery() {
        return Query;
    }

    public String getRealProductId() {
        return RealProductId;
    }

    public String getReferencId() {
        return ReferencId;
    }

    public String getSearchApi() {
        return SearchApi;
    }

    public SearchOriginType getSearchOrigin() {
        return SearchOrigin;
    }

    public int getSize() {
        return Size;
    }

    public void setApiQuery(String apiQuery) {
        ApiQuery = apiQuery;
    }

    public void setAutoComplete(Boolean autoComplete) {
        isAutoComplete = autoComplete;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public void setEAN(String EAN) {
        this.EAN = EAN;
    }

    public void setFacetItems(List<FacetItem> facetItems) {
        FacetItems = facetItems;
    }

    public void setFilter(FilterCriteria filter) {
        Filter = filter;
    }

    public void setHasFacet(Boolean hasFacet) {
        HasFacet = hasFacet;
    }

    public void setHotsite(String hotsite) {
        Hotsite = hotsite;
    }

    public void setIsHome(Boolean home) {
        IsHome = home;
    }

    public void setLink(String link) {
        Link = link;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public void setOrderBy(String orderBy) {
        OrderBy = orderBy;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setQuery(String query) {
        Query = query;
    }

    public void setRealProductId(String realProductId) {
        RealProductId = realProductId;
    }

    public void setReferencId(String referencId) {
        ReferencId = referencId;
    }

    public void setSearchApi(String searchApi) {
        SearchApi = searchApi;
    }

    public void setSearchOrigin(SearchOriginType searchOrigin) {
        SearchOrigin = searchOrigin;
    }

    public void setSize(int size) {
        Size = size;
    }


}
