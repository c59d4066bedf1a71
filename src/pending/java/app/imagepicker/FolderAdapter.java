/*
 * Lists image folders in a RecyclerView, each row showing the folder's first image as cover, its
 * name and its image count. Rows hold ProductCallback items copied in by setFolders. A row click
 * is handed to MultiActionClickListener with this adapter and the folder, and notifyFolderSelected
 * forwards a folder to the listener given at construction when that listener is not null.
 */
package app.imagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.R;
import br.com.mibevel.base.MultiActionClickListener;

import com.esafirm.imagepicker.features.imageloader.ImageLoader;
import com.esafirm.imagepicker.features.imageloader.ImageType;

import events.FolderPickerCallback;

import java.util.ArrayList;
import java.util.List;

import v3.OnFolderClickListener;

import w3.PickupPointSelection;
import w3.ProductCallback;

public final class FolderAdapter extends
          BaseImageAdapter<RecyclerView.ViewHolder> {

    /**
     * Raw list of ProductCallback items; owned by the adapter, since setFolders copies into it
     * instead of keeping the caller's list.
     */
    private ArrayList folders = new ArrayList();

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(getInflater().inflate(R.layout.item_folder, parent, false));
    }

    private final OnFolderClickListener folderListener;

    /**
     * Static so other classes can reach the private listener; a null listener makes the call a
     * no-op.
     */
    public static final void notifyFolderSelected(FolderAdapter folderAdapter, ProductCallback folder) {
        OnFolderClickListener listener = folderAdapter.folderListener;
        if (listener != null) {
            listener.onFolderClick(folder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // Each folder must hold at least one image, or get(0) below throws
        // IndexOutOfBoundsException.
        ProductCallback folder = (ProductCallback) this.folders.get(position);
        // The first image of the folder serves as its cover.
        this.getImageLoader().loadImage(((PickupPointSelection) folder.getImages().get(0)).getPath(), folderViewHolder.imageView, ImageType.FOLDER);
        folderViewHolder.nameText.setText(((ProductCallback) this.folders.get(position)).getName());
        // The count is the size of the folder's image list, e.g. a folder with 12 images shows 12.
        folderViewHolder.countText.setText(String.valueOf(((ProductCallback) this.folders.get(position)).getImages().size()));
        folderViewHolder.itemView.setOnClickListener(new MultiActionClickListener(11, this, folder));
    }

    /**
     * The FolderPickerCallback is stored in an OnFolderClickListener field, so it has to be one.
     */
    public FolderAdapter(Context context, ImageLoader imageLoader, FolderPickerCallback folderListener) {
        super(context, imageLoader);
        this.folderListener = folderListener;
    }

    public void setFolders(List<ProductCallback> folders) {
        // A null list keeps the current folders but still triggers a full rebind.
        if (folders != null) {
            this.folders.clear();
            this.folders.addAll(folders);
        }

        this.notifyDataSetChanged();
    }

    static final class FolderViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView nameText;
        private TextView countText;

        FolderViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.folder_image_view);
            this.nameText = view.findViewById(R.id.name_text);
            this.countText = view.findViewById(R.id.count_text);
        }
    }
}
