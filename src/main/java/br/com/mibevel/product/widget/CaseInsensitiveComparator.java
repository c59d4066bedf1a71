/*
 * Orders VariationNode objects alphabetically by their value text, ignoring letter case.
 */
package br.com.mibevel.product.widget;

import java.util.Comparator;

import product.seller.VariationNode;

final class CaseInsensitiveComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        VariationNode first = (VariationNode) obj;
        VariationNode second = (VariationNode) obj2;
        // A null second node gives -1 and a null first gives 1, so nulls sort after every node;
        // two nulls also give -1.
        return second == null ? -1 : first == null ? 1 : first.getValue().toLowerCase().compareTo(second.getValue().toLowerCase());
    }
}
