/*
 * Defines what a cover screen must support: the inherited loading and error hooks, plus showing a
 * list of album items.
 */
package br.com.mibevel.album.lookbook.presentation.cover;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import album.model.AlbumItem;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

public interface LookbookCoverView extends LoadingView, ErrorView {
    void showCoverItems(@NotNull ArrayList<AlbumItem> covers);
}
