/*
 * Wraps an HTML string so it can pass through an Android Parcel. The creator reads back the single
 * string that writeToParcel writes.
 */
package br.com.mibevel.provider.model

import android.os.Parcel
import android.os.Parcelable

data class Html(var dom: String): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(dom)
	}

	companion object {
		@JvmField val CREATOR: Parcelable.Creator<Html> = object : Parcelable.Creator<Html> {
			override fun createFromParcel(`in`: Parcel): Html = Html(`in`.readString()!!)
			override fun newArray(size: Int): Array<Html?> = arrayOfNulls(size)
		}
	}
}
