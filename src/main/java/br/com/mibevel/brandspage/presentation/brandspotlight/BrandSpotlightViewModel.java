package br.com.mibevel.brandspage.presentation.brandspotlight;

import androidx.lifecycle.LiveData;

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
    LiveData<BrandResponse> getState();

    void refresh();
}
