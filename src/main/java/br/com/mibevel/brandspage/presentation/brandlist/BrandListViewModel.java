/*
 * Exposes brand-list state as observable LiveData of BrandResponse, alongside a refresh operation.
 */
package br.com.mibevel.brandspage.presentation.brandlist;

import androidx.lifecycle.LiveData;

import state.BrandResponse;

import org.jetbrains.annotations.NotNull;

/**
 * ViewModel for listing brands.
 */
public interface BrandListViewModel {

    @NotNull
    LiveData<BrandResponse> getState();

    void refresh();
}
