/*
 * Contract for a screen that shows loading and errors, sets its title and finishes itself.
 */
package br.com.mibevel.client.presentation.block;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import org.jetbrains.annotations.NotNull;

public interface ClientBlockEventView extends LoadingView, ErrorView {
    void showTitle(@NotNull String title);
    void finishView();
}
