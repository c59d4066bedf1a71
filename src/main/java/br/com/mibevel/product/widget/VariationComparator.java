/*
 * Orders VariationNode objects by MibevelProductVariationSize.sortKey, so numbers come first, then
 * PP, P, M, then other sizes alphabetically.
 */
package br.com.mibevel.product.widget;

import java.util.Comparator;

import product.seller.VariationNode;

final class VariationComparator implements Comparator {
    final MibevelProductVariationSize sizeWidget;

    @Override
    public final int compare(Object first, Object second) {
        VariationNode firstNode = (VariationNode) first;
        VariationNode secondNode = (VariationNode) second;
        // A null second node gives -1 and a null first gives 1, so nulls go last. Keys are
        // compared as plain strings.
        return secondNode == null ? -1 : firstNode == null ? 1 : MibevelProductVariationSize.sortKey(this.sizeWidget, firstNode.getValue()).compareTo(MibevelProductVariationSize.sortKey(this.sizeWidget, secondNode.getValue()));
    }

    VariationComparator(MibevelProductVariationSize sizeWidget) {
        this.sizeWidget = sizeWidget;
    }
}
