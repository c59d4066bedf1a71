/*
 * Gson-mapped summary of the best installment option: a count, a total, a per-installment value
 * and three ready-made label strings for different screens. It has no logic, so any arithmetic
 * link between count, value and total is whatever the JSON supplies.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BestInstallment {

    /**
     * Count is a boxed Integer, so it stays null when the JSON lacks it, whereas Total and Value
     * are primitive floats that default to 0. These three fields have package-private access, so
     * other classes in this package can read them without the getters.
     */
    @Expose
    @SerializedName("Count")
    Integer Count;

    @Expose
    @SerializedName("Total")
    float Total;

    @Expose
    @SerializedName("Value")
    float Value;

    @Expose
    @SerializedName("InstallmentLabelAddProductModal")
    private String installmentLabelAddProductModal;

    @Expose
    @SerializedName("InstallmentLabelProductCard")
    private String installmentLabelProductCard;

    @Expose
    @SerializedName("InstallmentLabelProductPage")
    private String installmentLabelProductPage;

    public Integer getCount() {
        return Count;
    }

    public String getInstallmentLabelAddProductModal() {
        return installmentLabelAddProductModal;
    }

    public String getInstallmentLabelProductCard() {
        return installmentLabelProductCard;
    }

    public String getInstallmentLabelProductPage() {
        return installmentLabelProductPage;
    }

    public float getTotal() {
        return Total;
    }

    public float getValue() {
        return Value;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    public void setInstallmentLabelAddProductModal(String installmentLabelAddProductModal) {
        this.installmentLabelAddProductModal = installmentLabelAddProductModal;
    }

    public void setInstallmentLabelProductCard(String installmentLabelProductCard) {
        this.installmentLabelProductCard = installmentLabelProductCard;
    }

    public void setInstallmentLabelProductPage(String installmentLabelProductPage) {
        this.installmentLabelProductPage = installmentLabelProductPage;
    }

    public void setTotal(float total) {
        Total = total;
    }

    public void setValue(float value) {
        Value = value;
    }
}
