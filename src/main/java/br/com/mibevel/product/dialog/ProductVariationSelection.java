/*
 * Mutable holder for one variation choice: a tree node, the order variation and an integer index.
 * Nothing here checks that they agree with each other, and each stays null or zero until its
 * setter is called.
 */
package br.com.mibevel.product.dialog;

import br.com.mibevel.provider.model.OrderVariation;

import product.seller.VariationNode;

public final class ProductVariationSelection {

    private VariationNode node;

    public final VariationNode getNode() {
        return node;
    }

    public final void setNode(VariationNode node) {
        this.node = node;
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
