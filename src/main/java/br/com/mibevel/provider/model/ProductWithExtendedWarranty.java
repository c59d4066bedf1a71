package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Product of an order, with the extended warranty bought with it (null when none was bought).
 */
public class ProductWithExtendedWarranty extends Product {
    @Expose
    @SerializedName("ExtendedWarranty")
    private ExtendedWarrantyValue ExtendedWarranty;

    public ExtendedWarrantyValue getExtendedWarranty() {
        return ExtendedWarranty;
    }
}
