package br.com.mibevel.brandspage.presentation.brandspotlight;

import br.com.mibevel.brandspage.domain.BrandItem;

import org.jetbrains.annotations.NotNull;

/**
 * Listener for user actions on the brand spotlight.
 */
public interface BrandSpotlightListener {

    /**
     * Invoked when the user selects a spotlighted brand.
     * @param brand Brand the user selected.
     */
    void onSpotlightSelected(@NotNull BrandItem brand);
}
