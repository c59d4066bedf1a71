package app.pairs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two strings that travel in a Parcel, written and read in the same order.
 */
public abstract class StringPairBase implements Parcelable {

    private final String first;
    private final String second;

    protected StringPairBase(Parcel parcel) {
        this(parcel.readString(), parcel.readString());
    }

    protected StringPairBase(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(first);
        parcel.writeString(second);
    }
}
