package br.com.mibevel.brandspage.presentation.brandlist;

import br.com.mibevel.brandspage.domain.BrandItem;

import org.jetbrains.annotations.NotNull;

/**
 * Listener for user actions on the list of brands.
 */
public interface BrandListListener {

    /**
     * Invoked when the user selects a brand.
     * @param brand Brand the user selected.
     */
    void onBrandSelected(@NotNull BrandItem brand);
}
