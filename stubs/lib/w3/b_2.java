package w3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the esafirm image picker (not served by any registry; the app calls it under the
 * names that R8 gave it): one image of the device, as the picker returns it in "selectedImages".
 * a() is its file path.
 */
public final class b_2 implements Parcelable {

    public static final Parcelable.Creator<b_2> CREATOR = new Parcelable.Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel parcel) {
            return new b_2(parcel.readString(), parcel.readString());
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };

    private final String name;
    private final String path;

    public b_2(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String a() {
        return path;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(path);
    }
}
