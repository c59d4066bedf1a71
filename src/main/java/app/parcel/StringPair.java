/*
 * Parcelable pair of strings whose fields and parcel reading are handled by StringPairBase; the
 * subclass adds the CREATOR that Android uses to rebuild instances.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.pairs.StringPairBase;

public final class StringPair extends StringPairBase {

    /**
     * Android looks up this static field by name when unparcelling; newArray returns a typed
     * StringPair array of the requested size.
     */
    public static final Parcelable.Creator<StringPair> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new StringPair(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new StringPair[size];
        }
    };
    StringPair(Parcel parcel) {
        super(parcel);
    }

    public StringPair(String first, String second) {
        super(first, second);
    }

}
