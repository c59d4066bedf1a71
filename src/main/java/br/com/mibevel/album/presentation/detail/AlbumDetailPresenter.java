/*
 * Declares what a detail screen can ask of its presenter: select a page, reload, open a link, and
 * save or restore state through a Bundle.
 */
package br.com.mibevel.album.presentation.detail;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface AlbumDetailPresenter {
    void selectPage(int page);
    void reload();
    void openLink(@NotNull String link);
    void saveState(@NotNull Bundle state);
    void restoreState(@NotNull Bundle state);
}
