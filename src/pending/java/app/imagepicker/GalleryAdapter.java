/*
 * Binds picker images to grid rows and marks a row selected when an image with the same path is in
 * the selection list, using a half-transparent overlay and a check-mark foreground. Taps reach
 * toggleSelection through SelectClickListener, which consults ViewAction.checkSelection via the
 * host and runs a runnable through runThenSync. runThenSync applies the change first and then
 * hands the live selection list to ViewAction.onSelectionChanged through the listener's view and
 * config. addSelection, removeImage and clearSelection change the selection and rebind the
 * affected rows.
 */
package app.imagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.R;
import br.com.mibevel.checkout.pickuppoint.presentation.select.detail.PickupPointDetailRunnable;

import com.esafirm.imagepicker.features.imageloader.ImageLoader;
import com.esafirm.imagepicker.features.imageloader.ImageType;

import events.SelectionChangedCallback;

import app.imagepicker2.ImagePickerConfig;
import app.imagepicker2.ViewAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.reflect.o;

import w3.PickupPointSelection;

public final class GalleryAdapter extends BaseImageAdapter<RecyclerView.ViewHolder> {

    private SelectionChangedCallback listener;
    private ArrayList images = new ArrayList();
    /**
     * Seeded from the constructor's initial selection; getSelectedImages hands out this same list,
     * so callers see later changes.
     */
    private ArrayList selectedImages = new ArrayList();
    /**
     * Its field b is passed to ViewAction.checkSelection on every tap.
     */
    private androidx.core.app.b_2 host;

    public final ArrayList getSelectedImages() {
        return this.selectedImages;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    // Applies a selection change, then reports the current selection to the listener.
    private void runThenSync(Runnable run) {
        // The change runs before the listener is told, so onSelectionChanged always receives the
        // updated list.
        run.run();

        SelectionChangedCallback callback;
        if ((callback = this.listener) != null) {
            ArrayList selected = this.selectedImages;

            ViewAction.onSelectionChanged((ViewAction) callback.view, (ImagePickerConfig) callback.config, selected);
        }

    }

    public final void refreshSelection() {
        this.runThenSync((Runnable) (new androidx.activity.b_2(
                this,
                7)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(this.getInflater().inflate(R.layout.item_gallery, parent, false));
    }

    public static final void removeImage(GalleryAdapter galleryAdapter, PickupPointSelection image, int position) {
        // Removal goes through the list's equals-based remove, while binding matches selected
        // images by path; notifyItemChanged rebinds only this row.
        galleryAdapter.selectedImages.remove(image);
        galleryAdapter.notifyItemChanged(position);
    }

    public static final void addSelection(GalleryAdapter galleryAdapter, PickupPointSelection image, int position) {
        // No duplicate check: adding an image already present stores it twice, and one removeImage
        // call then takes out only one entry.
        galleryAdapter.selectedImages.add(image);
        galleryAdapter.notifyItemChanged(position);
    }

    public static final void clearSelection(GalleryAdapter galleryAdapter) {
        galleryAdapter.selectedImages.clear();
        // A full rebind, since any visible row may have shown a check mark.
        galleryAdapter.notifyDataSetChanged();
    }

    public static final void toggleSelection(GalleryAdapter gallery, boolean selected, PickupPointSelection image, int position) {
        // checkSelection is called on every tap; its result matters only when the row was not
        // selected.
        boolean wasMulti = ViewAction.checkSelection((ViewAction) gallery.host.b, selected);
        if (selected) {
            // Row already selected: runs PickupPointDetailRunnable with this row through
            // runThenSync.
            gallery.runThenSync(new PickupPointDetailRunnable(gallery, position, 1, image));
        } else if (wasMulti) {
            // Row not selected: runs f_2 only when checkSelection returned true; otherwise the tap
            // changes nothing and the listener is not called.
            gallery.runThenSync(new androidx.media3.exoplayer.drm.f_2(gallery, position, 2, image));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        PickupPointSelection image =  (PickupPointSelection) this.images.get(position);

        boolean isSelected = false;

        // Linear scan by path, so each bind costs one comparison per selected image.
        Iterator it = this.selectedImages.iterator();
        while (it.hasNext()) {
            if ((( PickupPointSelection) it.next()).getPath().equals(image.getPath())) {
                isSelected = true;
                break;
            }
        }

        this.getImageLoader().loadImage(image.getPath(), galleryViewHolder.imageView, ImageType.GALLERY);
        String labelText = "";
        boolean showLabel = false;
        // If both checks pass, the GIF string set below wins because it is assigned last.
        if (o.m(image)) {
            labelText = this.getContext().getResources().getString(R.string.ef_folder_camera);
            showLabel = true;
        }

        if (o.o(image)) {
            labelText = this.getContext().getResources().getString(R.string.ef_gif);
            showLabel = true;
        }

        galleryViewHolder.labelText.setText(labelText);

        byte labelVisibility;
        if (showLabel) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            labelVisibility = 0;
        } else {
            labelVisibility = 8;
        }

        galleryViewHolder.labelText.setVisibility(labelVisibility);

        float overlayAlpha;
        if (isSelected) {
            overlayAlpha = 0.5F;
        } else {
            overlayAlpha = 0.0F;
        }

        galleryViewHolder.selectedOverlay.setAlpha(overlayAlpha);
        // The listener captures isSelected at bind time, so a row must be rebound after each
        // change, as notifyItemChanged does, or the next tap would act on old state.
        galleryViewHolder.itemView.setOnClickListener(new SelectClickListener(this, isSelected, image, position));

        if (isSelected) {
            
            galleryViewHolder.container.setForeground(ContextCompat.getDrawable(this.getContext(), R.drawable.ef_ic_done_white));
        } else {

            // Clearing is needed because holders are recycled; a reused row would otherwise keep
            // the previous image's check mark.
            galleryViewHolder.container.setForeground(null);
        }

    }

    public final void setImages(List<PickupPointSelection> images) {

        // Replaces the contents but does not notify observers itself.
        this.images.clear();
        this.images.addAll(images);

    }

    public final void setSelectionListener(SelectionChangedCallback listener) {
        this.listener = listener;
    }

    public GalleryAdapter(Context context, ImageLoader imageLoader, ArrayList initialSelection, androidx.core.app.b_2 host) {
        super(context, imageLoader);
        this.host = host;
        // A null or empty initial selection leaves the selection empty.
        if (initialSelection != null && !initialSelection.isEmpty()) {
            this.selectedImages.addAll(initialSelection);
        }

    }

    static final class GalleryViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout container;
        private ImageView imageView;
        private View selectedOverlay;
        private TextView labelText;

        GalleryViewHolder(View view) {
            super(view);

            // The item layout's root is cast to FrameLayout, so item_gallery must have one as its
            // root or this cast throws ClassCastException.
            this.container = (FrameLayout) view;
            this.imageView = (ImageView) view.findViewById(R.id.image_view);
            this.selectedOverlay = view.findViewById(R.id.view_alpha);
            this.labelText = (TextView) view.findViewById(R.id.text_view);

        }
    }
}
