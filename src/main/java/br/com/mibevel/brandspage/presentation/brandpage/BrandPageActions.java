/*
 * Declares three no-argument actions, load, retry and onClose, returning nothing.
 */
package br.com.mibevel.brandspage.presentation.brandpage;

import org.jetbrains.annotations.NotNull;

/**
 * Listener for user actions.
 */
public interface BrandPageActions {

    void load();

    void retry();

    @NotNull
    void onClose();
}
