package br.com.mibevel.brandspage.presentation.brandlist;

import androidx.lifecycle.C_2;

import state.BrandResponse;

import org.jetbrains.annotations.NotNull;

/**
 * ViewModel for listing brands.
 */
public interface BrandListViewModel {

    /**
     * Observable brand response state, never null.
     */
    @NotNull
    C_2<BrandResponse> getState();

    void refresh();
}
