/*
 * Click listener for one gallery row that keeps the row's selection state, image and position as
 * they were at bind time and passes them to GalleryAdapter.toggleSelection when tapped.
 */
package app.imagepicker;

import android.view.View;

import w3.PickupPointSelection;

public final class SelectClickListener implements View.OnClickListener {

    public final GalleryAdapter gallery;
    /**
     * Snapshot from the last bind; it stays correct only because each selection change rebinds the
     * row.
     */
    public final boolean selected;
    public final PickupPointSelection image;
    public final int position;

    public SelectClickListener(GalleryAdapter gallery, boolean selected, PickupPointSelection image, int position) {
        this.gallery = gallery;
        this.selected = selected;
        this.image = image;
        this.position = position;
    }

    public final void onClick(View it) {
        GalleryAdapter.toggleSelection(this.gallery, this.selected, this.image, this.position);
    }
}
