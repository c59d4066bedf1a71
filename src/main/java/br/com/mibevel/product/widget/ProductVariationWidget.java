/*
 * Contract for a widget that lists one variation's options and keeps its chosen value. It reports
 * choices to a SelectionListener keyed by the variation's position.
 */
package br.com.mibevel.product.widget;

import product.seller.VariationNode;
import br.com.mibevel.provider.model.OrderVariation;

import java.util.HashMap;

public interface ProductVariationWidget {
    boolean updateOptions(VariationNode[] list, boolean filterAvailable, boolean hideIfSingle, HashMap nodes);
    void setSelectedValue(String value);
    String getSelectedValue();

    OrderVariation getType();

    interface SelectionListener {
        void updateSelection(int variationPosition, HashMap<Integer, String> nodes);
    }
}
