/*
 * Callback contract for product screens: reacts to a chosen product or gift option, and receives
 * an Intent to launch.
 */
package br.com.mibevel.base.product;

import android.content.Intent;

import br.com.mibevel.provider.model.Product;

import gift.model.DTOGetGifts;

import org.jetbrains.annotations.NotNull;

public interface ProductActionListener {
    void onProductSelected(@NotNull Product product);

    void onOptionSelected(@NotNull DTOGetGifts option);

    void launchIntent(@NotNull Intent intent);
}
