/*
 * Drives one RecyclerView that switches between a folder grid and an image grid for picking
 * images, choosing column counts by orientation and keeping a single spacing decoration matched to
 * the span. Which grid is showing is read from the current adapter rather than stored, so
 * showImages and showFolders act as the switches. setupAdapters must run before showImages,
 * showFolders or any method that reads the image adapter; getSelectedImages and setAdapterListener
 * check this and throw. The folder list's scroll state, saved when a folder is opened, is put back
 * by later showFolders calls.
 */
package app.picker;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imagepicker.FolderAdapter;
import app.imagepicker.GalleryAdapter;
import app.imagepicker.decoration.SpacingDecoration;
import app.imagepicker.listener.FolderClickListener;
import app.imagepicker.model.PickupPointSelection;
import app.imagepicker.model.ProductCallback;
import app.imagepicker2.ImagePickerConfig;
import app.player.events.AdapterSelectionListener;
import app.player.events.ImageSelectionListener;

import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.features.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.reflect.o;

import androidx.core.view.V_2;

public final class PickerController {

    private final RecyclerView recyclerView;
    private final ImagePickerConfig selectionConfig;
    private final Context context;

    private GridLayoutManager layoutManager;
    private GalleryAdapter imageAdapter;
    private FolderAdapter folderAdapter;

    /**
     * Set only by saveStateAndOpenFolder and never cleared, so every later showFolders call
     * restores it.
     */
    private Parcelable layoutState;
    private SpacingDecoration spacingDecoration;
    /**
     * Set by setupLayout: folders get 2 columns and images 3 in portrait, and 4 and 5 otherwise.
     */
    private int folderSpan;
    private int gridSpan;

    public PickerController(RecyclerView recyclerView, ImagePickerConfig config, int orientation) {
        this.recyclerView = recyclerView;
        this.selectionConfig = config;
        this.context = recyclerView.getContext();
        // No adapter is attached yet, so isFolderList is true and the initial span depends only on
        // isReturnAfterCapture.
        setupLayout(orientation);
    }

    // Remembers the folder list position before the chosen folder is opened.
    public static void saveStateAndOpenFolder(PickerController controller, FolderClickListener listener, ProductCallback folder) {
        // Captured before the listener runs, so it records the folder list as it stood at the
        // click.
        controller.layoutState = controller.recyclerView.getLayoutManager().onSaveInstanceState();
        listener.onFolderClick(folder);
    }

    // With no adapter set yet, the folder list is assumed.
    private boolean isFolderList() {
        return recyclerView.getAdapter() == null || recyclerView.getAdapter() instanceof FolderAdapter;
    }

    private void updateSpacing(int spanCount) {
        if (spacingDecoration != null) {
            // Item decorations add up, so the old one is removed before a new one is added.
            recyclerView.removeItemDecoration(spacingDecoration);
        }
        int spacing = context.getResources().getDimensionPixelSize(2131165376);
        spacingDecoration = new SpacingDecoration(spanCount, spacing);
        recyclerView.addItemDecoration(spacingDecoration);
        // layoutManager must already exist; setupLayout assigns it before calling this method.
        layoutManager.setSpanCount(spanCount);
    }

    public final void setupLayout(int orientation) {
        // Any orientation other than portrait, including undefined, counts as landscape.
        boolean isLandscape = orientation != Configuration.ORIENTATION_PORTRAIT;
        gridSpan = isLandscape ? 5 : 3;
        folderSpan = isLandscape ? 4 : 2;

        // Example: portrait with return-after-capture and no adapter gives 2 columns, and portrait
        // otherwise gives 3.
        int spanCount = (selectionConfig.isReturnAfterCapture() && isFolderList()) ? folderSpan : gridSpan;
        
        // Each call replaces the layout manager, so scroll state survives only through saveState
        // and restoreState.
        layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        updateSpacing(spanCount);
    }

    public final Parcelable saveState() {
        return layoutManager.onSaveInstanceState();
    }

    public final void restoreState(Parcelable state) {
        layoutManager.onRestoreInstanceState(state);
    }

    public final void setupAdapters(ArrayList requestedSelection, androidx.core.app.b_2 imageClickListener, V_2 folderClickListener) {
        ImagePickerConfig config = selectionConfig;
        
        // In single mode a preselection of several images is dropped
        ArrayList selectedImages = (config.getMode() == 1 && requestedSelection != null && requestedSelection.size() > 1) ? null : requestedSelection;
        ImageLoader imageLoader = config.getImageLoader();

        // Example: mode 1 with three requested images gives the gallery null, while a single
        // requested image is kept; neither adapter is attached here.
        imageAdapter = new GalleryAdapter(context, imageLoader, selectedImages, imageClickListener);
        folderAdapter = new FolderAdapter(context, imageLoader, new AdapterSelectionListener(this, folderClickListener));
    }

    public final void showImages(List<PickupPointSelection> images) {
        // After this the image adapter is attached, so isFolderList turns false.
        imageAdapter.setImages(images);
        updateSpacing(gridSpan);
        recyclerView.setAdapter(imageAdapter);
    }

    public final void showFolders(List<ProductCallback> folders) {
        folderAdapter.setFolders(folders);

        updateSpacing(folderSpan);
        recyclerView.setAdapter(folderAdapter);
        if (layoutState != null) {
            layoutManager.setSpanCount(folderSpan);
            // Applies the state saved by saveStateAndOpenFolder with the folder span in place.
            recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
        }
    }

    /**
     * A string resource replaces the configured folder name or title whenever o.n returns true for
     * it.
     */
    public final String getTitle() {
        String folderNameOrTitle;

        if (isFolderList()) {
            folderNameOrTitle = selectionConfig.getFolderName();
            return o.n(folderNameOrTitle) ? context.getString(2131886596) : folderNameOrTitle;
        }

        if (selectionConfig.getMode() == 1) {
            folderNameOrTitle = selectionConfig.getTitle();
            return o.n(folderNameOrTitle) ? context.getString(2131886597) : folderNameOrTitle;
        }

        int numberOfSelected = imageAdapter.getSelectedImages().size();

        folderNameOrTitle = selectionConfig.getTitle();
        // With nothing selected and o.n false for the title, the configured title is returned as
        // it is.
        boolean isTitleDefault = !o.n(folderNameOrTitle) && numberOfSelected == 0;

        if (isTitleDefault) {
            return o.n(folderNameOrTitle) ? context.getString(2131886597) : folderNameOrTitle;
        }

        String title;
        // A max of 999 formats the count alone; otherwise the count and the max are both
        // formatted, for example 2 and 5 when 2 of 5 are chosen.
        if (selectionConfig.getMaxCount() == 999) {
            title = context.getString(2131886594);
            return String.format(title, numberOfSelected);
        } else {
            title = context.getString(2131886595);
            return String.format(title, numberOfSelected, selectionConfig.getMaxCount());
        }
    }

    public final boolean shouldShowDone() {
        // The short-circuit order matters, because imageAdapter is read only once the image grid
        // is known to be showing.
        return !isFolderList() &&
                !this.imageAdapter.getSelectedImages().isEmpty() &&
                selectionConfig.getReturnMode() != ReturnMode.ALL &&
                selectionConfig.getReturnMode() != ReturnMode.GALLERY_ONLY;
    }

    public final ArrayList getSelectedImages() {
        GalleryAdapter adapter = this.imageAdapter;
        if (adapter == null) {
            throw new IllegalStateException("Must call setupAdapters first!");
        }
        return adapter.getSelectedImages();
    }

    public final boolean handleBackPress() {
        // Only in this case does back switch to the folder list and return true; otherwise nothing
        // changes and false is returned.
        if (selectionConfig.isReturnAfterCapture() && !isFolderList()) {
            showFolders(null);
            return true;
        }
        return false;
    }

    public final void setAdapterListener(ImageSelectionListener listener) {
        GalleryAdapter adapter = this.imageAdapter;
        if (adapter == null) {
            throw new IllegalStateException("Must call setupAdapters first!");
        }
        adapter.setSelectionListener(listener);
    }

    public final boolean checkSelectionLimit(boolean isSelected) {
        ImagePickerConfig config = selectionConfig;
        // Example for mode 2 with max 5: five selected with isSelected false shows the toast and
        // returns false, while isSelected true returns true.
        if (config.getMode() == 2) {
            int selectedSize = imageAdapter.getSelectedImages().size();
            int maxCount = config.getMaxCount();
            if (selectedSize >= maxCount && !isSelected) {
                Toast.makeText(context, 2131886589, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (config.getMode() == 1 &&
                imageAdapter.getSelectedImages().size() > 0) {
            // In mode 1 an existing selection is refreshed before true is returned.
            imageAdapter.refreshSelection();
        }
        return true;
    }
}
