/*
 * Callback for a picked SKU, given its list position and the Sku.
 */
package br.com.mibevel.base.product;

import br.com.mibevel.provider.model.Sku;

import org.jetbrains.annotations.NotNull;

public interface SkuSelectionListener {
    void onSkuSelected(int position, @NotNull Sku sku);
}
