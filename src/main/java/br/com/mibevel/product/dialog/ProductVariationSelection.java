package br.com.mibevel.product.dialog;

import br.com.mibevel.provider.model.OrderVariation;

import product.seller.VariationNode;

/**
 * Mutable holder for one variation choice: the variation, its index and the node. All start null
 * or zero until set.
 */
public final class ProductVariationSelection {

    private VariationNode callback;

    public final VariationNode getCallback() {
        return callback;
    }

    public final void setCallback(VariationNode callback) {
        this.callback = callback;
    }

    private OrderVariation variation;

    private int index;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final OrderVariation getVariation() {
        return this.variation;
    }

    public final void setVariation(OrderVariation variation) {
        this.variation = variation;
    }
}
