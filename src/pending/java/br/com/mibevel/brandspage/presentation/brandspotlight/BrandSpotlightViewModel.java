package br.com.mibevel.brandspage.presentation.brandspotlight;

import androidx.lifecycle.C_2;

import state.BrandResponse;

import org.jetbrains.annotations.NotNull;

/**
 * ViewModel for listing brands that are spotlighted.
 */
public interface BrandSpotlightViewModel {

    /**
     * Observable spotlight brand response state, never null.
     */
    @NotNull
    C_2<BrandResponse> getState();

    void refresh();
}
