/*
 * Holds one product's item fields, with Gson names for four of them, and moves the item across
 * Android parcels. The secondary constructors fill the missing strings with empty text and leave
 * price and quantity null. writeToParcel and ProductItemCreator must handle the fields in the same
 * order.
 */
package app.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProductItem(
	@SerializedName("item_id") val id: String,
	@SerializedName("item_name") val name: String,
	@SerializedName("item_brand") val brand: String,
	@SerializedName("item_category") val category: String,
	val affiliation: String,
	val price: Float?,
	val quantity: Int?
) : Parcelable {

	constructor(id: String, name: String) : this(
		id = id,
		name = name,
		brand = "",
		category = "",
		affiliation = "",
		price = null,
		quantity = null
	)

	constructor(id: String, name: String, brand: String, category: String) : this(
		id = id,
		name = name,
		brand = brand,
		category = category,
		affiliation = "",
		price = null,
		quantity = null
	)

	constructor(id: String, name: String, brand: String, category: String, price: Float, quantity: Int) : this(
		id = id,
		name = name,
		brand = brand,
		category = category,
		affiliation = "",
		price = price,
		quantity = quantity
	)

	override fun describeContents(): Int = 0

	/**
	 * Each nullable number is written as a flag int: 0 alone for null, or 1 followed by the value,
	 * so price 2.5 becomes 1 then 2.5.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(id)
		out.writeString(name)
		out.writeString(brand)
		out.writeString(category)
		out.writeString(this.affiliation)
		if (this.price == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeFloat(this.price)
		}
		if (this.quantity == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(this.quantity)
		}
	}

	class ProductItemCreator : Parcelable.Creator<ProductItem> {
		override fun createFromParcel(parcel: Parcel): ProductItem {
			// Reads the five strings and then each flag in writeToParcel's order; each !! throws
			// if a string slot reads back as null.
			return ProductItem(
				id = parcel.readString()!!,
				name = parcel.readString()!!,
				brand = parcel.readString()!!,
				category = parcel.readString()!!,
				affiliation = parcel.readString()!!,
				price = if (parcel.readInt() == 0) null else parcel.readFloat(),
				quantity = if (parcel.readInt() == 0) null else parcel.readInt()
			)
		}

		override fun newArray(size: Int): Array<ProductItem?> = arrayOfNulls(size)
	}

	companion object {
		@Suppress("unused")
		@JvmField
        val CREATOR: Parcelable.Creator<ProductItem> = ProductItemCreator()
	}
}
