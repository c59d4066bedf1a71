package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Offer of one seller for a SKU: its prices, stock and best installment. Callers read and set the
 * public fields directly.
 */
public class Seller {
    @Expose
    @SerializedName("Id")
    public String Id;

    @Expose
    @SerializedName("Name")
    public String Name;

    @Expose
    @SerializedName("Price")
    public float Price;

    @Expose
    @SerializedName("ListPrice")
    public float ListPrice;

    @Expose
    @SerializedName("SpecialPrice")
    public SpecialPrice SpecialPrice;

    /**
     * Units in stock; the SKU is available when a seller has more than zero.
     */
    @Expose
    @SerializedName("Quantity")
    public int Quantity;

    @Expose
    @SerializedName("BestInstallment")
    public BestInstallment BestInstallment;

    @Expose
    @SerializedName("RetailStoreOnly")
    public Boolean retailStoreOnly;

    /**
     * Promotions on this offer; the first parameter of the first one's effect is a percentage off
     * the price. Empty when the JSON has none.
     */
    @Expose
    @SerializedName("Teasers")
    public List<Teaser> tearse = new ArrayList<>();
}
