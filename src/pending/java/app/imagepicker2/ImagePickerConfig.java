/*
 * Holds the picker's settings and selections and carries them between components as a Parcelable.
 * The Parcel constructor calls the base class first and then reads its own fields in exactly the
 * order writeToParcel writes them. Any new field must therefore take the same slot on both sides.
 * The builder fills a config through the setters before putting it into an Intent.
 */
package app.imagepicker2;

import android.os.Parcel;
import android.os.Parcelable;

import app.pickerbase.BasePickerConfig;
import app.pickermodel.PickupPointSelection;

import com.esafirm.imagepicker.features.imageloader.DefaultImageLoader;
import com.esafirm.imagepicker.features.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public final class ImagePickerConfig extends BasePickerConfig {

    public static final Parcelable.Creator<ImagePickerConfig> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ImagePickerConfig(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ImagePickerConfig[size];
        }
    };

    /**
     * Stays -1 unless it is restored from a parcel, because no setter shown here changes it.
     */
    private int requestCode = -1;

    private ArrayList<PickupPointSelection> selectedImages;

    private ArrayList<File> files;

    private String headerText;

    private String title;

    private String buttonText;

    /**
     * Never written to the parcel, so a config rebuilt from one has a null camera path.
     */
    private transient String cameraImagePath;

    /**
     * The builder stores 1 for single mode and 2 for folder mode. It allows the GALLERY_ONLY and
     * ALL return modes only when this value is 1.
     */
    private int mode;

    private int maxCount;

    private int theme;

    private boolean folderEnabled;

    private boolean showTitle;

    private boolean cameraEnabled;

    private boolean doneEnabled;

    /**
     * Parcelled with writeSerializable, and the builder accepts only a null or Serializable loader
     * here.
     */
    private ImageLoader imageLoader;

    protected ImagePickerConfig(Parcel parcel) {
        super(parcel);
        this.selectedImages = parcel.createTypedArrayList(PickupPointSelection.CREATOR);
        // A zero byte means files was null when written, so files stays null rather than becoming
        // an empty list.
        if (parcel.readByte() != 0) {
            this.files = new ArrayList<>();
            parcel.readList(this.files, File.class.getClassLoader());
        }
        this.headerText = parcel.readString();
        this.title = parcel.readString();
        this.buttonText = parcel.readString();
        this.requestCode = parcel.readInt();
        this.mode = parcel.readInt();
        this.maxCount = parcel.readInt();
        this.theme = parcel.readInt();
        // Each boolean is stored as a single byte, and any non-zero byte reads back as true.
        this.cameraEnabled = parcel.readByte() != 0;
        this.folderEnabled = parcel.readByte() != 0;
        this.showTitle = parcel.readByte() != 0;
        this.doneEnabled = parcel.readByte() != 0;
        this.imageLoader = (ImageLoader) parcel.readSerializable();
    }

    public final void setCameraImagePath(String str) {
        this.cameraImagePath = str;
    }

    public final void setDoneEnabled(boolean z) {
        this.doneEnabled = z;
    }

    public final void setMaxCount(int i) {
        this.maxCount = i;
    }

    public final void setMode(int i) {
        this.mode = i;
    }

    public final void setSelectedImages(ArrayList<PickupPointSelection> arrayList) {
        this.selectedImages = arrayList;
    }

    @Override
    public final int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final String getCameraImagePath() {
        return this.cameraImagePath;
    }

    public final ArrayList<File> getFiles() {
        return this.files;
    }

    public final String getHeaderText() {
        return this.headerText;
    }

    public final ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    public final int getMaxCount() {
        return this.maxCount;
    }

    public final int getMode() {
        return this.mode;
    }

    public final ArrayList<PickupPointSelection> getSelectedImages() {
        return this.selectedImages;
    }

    public final int getTheme() {
        return this.theme;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isCameraEnabled() {
        return this.cameraEnabled;
    }

    public final boolean isDoneEnabled() {
        return this.doneEnabled;
    }

    public final boolean isFolderEnabled() {
        return this.folderEnabled;
    }

    public final boolean isShowTitle() {
        return this.showTitle;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the base class's fields, which matches the constructor reading super's
        // fields first.
        parcel.writeTypedList(this.selectedImages);
        // presence flag for the optional file list
        parcel.writeByte(this.files != null ? (byte) 1 : 0);
        if (this.files != null) {
            parcel.writeList(this.files);
        }
        parcel.writeString(this.headerText);
        parcel.writeString(this.title);
        parcel.writeString(this.buttonText);
        parcel.writeInt(this.requestCode);
        parcel.writeInt(this.mode);
        parcel.writeInt(this.maxCount);
        parcel.writeInt(this.theme);
        parcel.writeByte(this.cameraEnabled ? (byte) 1 : 0);
        parcel.writeByte(this.folderEnabled ? (byte) 1 : 0);
        parcel.writeByte(this.showTitle ? (byte) 1 : 0);
        parcel.writeByte(this.doneEnabled ? (byte) 1 : 0);
        parcel.writeSerializable(this.imageLoader);
    }

    /**
     * Leaves every field at its default, so requestCode is -1 and the lists and strings are null.
     */
    public ImagePickerConfig() {
    }

    /**
     * Only clears cameraEnabled; no other field is touched.
     */
    public final void disableReturnAfterCapture() {
        this.cameraEnabled = false;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    /**
     * The parameter type admits only the library's default loader, so another ImageLoader cannot
     * be passed in here.
     */
    public final void setImageLoader(DefaultImageLoader defaultImageLoader) {
        this.imageLoader = defaultImageLoader;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
