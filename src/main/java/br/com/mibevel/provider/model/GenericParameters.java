/*
 * Bundles common request parameters into one Gson-mapped object with no checks: a client token, an
 * id or list of ids, a name, paging values and a product list.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class GenericParameters {
    @Expose
    @SerializedName("ClientToken")
    private String ClientToken;
    /**
     * Count and Page are primitive ints, so unset values go out as 0. The null reference fields,
     * by contrast, are left out by a default Gson.
     */
    @Expose
    @SerializedName("Count")
    private int Count;
    /**
     * Id and Ids are separate; setting one leaves the other unchanged.
     */
    @Expose
    @SerializedName("Id")
    private String Id;
    @Expose
    @SerializedName("Ids")
    private List<String> Ids;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("Page")
    private int Page;
    @Expose
    @SerializedName("Products")
    private List<Product> Products;

    public String getClientToken() {
        return ClientToken;
    }

    public int getCount() {
        return Count;
    }

    public String getId() {
        return Id;
    }

    public List<String> getIds() {
        return Ids;
    }

    public String getName() {
        return Name;
    }

    public int getPage() {
        return Page;
    }

    public List<Product> getProducts() {
        return Products;
    }

    public void setClientToken(String clientToken) {
        ClientToken = clientToken;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setIds(List<String> ids) {
        Ids = ids;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPage(int page) {
        Page = page;
    }

    public void setProducts(List<Product> products) {
        Products = products;
    }
}
