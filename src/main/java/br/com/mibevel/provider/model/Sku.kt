/*
 * Holds one SKU as Gson reads it from JSON with capitalized keys such as "Id" and "Sellers".
 * Images and sellers sit in private nullable fields behind non-null properties that fall back to
 * empty lists, so callers never handle null for them. Availability is worked out from seller
 * quantities, and kit item ids are derived from the kit item list.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

class Sku {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("SkuName")
    var skuName: String? = null

    @SerializedName("ComplementName")
    var complementName: String? = null

    /**
     * Stays null when the JSON lacks the key, so read it through images, which returns an empty
     * list instead.
     */
    @SerializedName("Images")
    private var iImages: List<Image>? = null

    @SerializedName("Sellers")
    private var iSellers: List<Seller>? = null

    @SerializedName("Selected")
    var selected: Boolean = false

    @SerializedName("Variations")
    var variations: HashMap<String, List<String>>? = null

    @SerializedName("EAN")
    var ean: String? = null

    @SerializedName("ReferenceId")
    var referenceId: List<ReferenceId>? = null

    @SerializedName("Order")
    var order: Int = 0

    @SerializedName("Measurement")
    var measurement: String? = null

    @SerializedName("UnitMultiplier")
    var unitMultiplier: Float = 1f

    @SerializedName("MeasurementPrice")
    var measurementPrice: Float = 0f

    @SerializedName("MeasurementUnit")
    var measurementUnit: String? = null

    @SerializedName("Videos")
    var videos: List<String>? = null

    @SerializedName("IsKit")
    var isKit: Boolean = false

    @SerializedName("KitItems")
    var kitItems: MutableList<KitItem>? = null

    @SerializedName("IsMileLia")
    var isMileLia: Boolean = false

    var images: List<Image>
        get() = iImages ?: emptyList()
        set(value) {
            iImages = value
        }

    var sellers: List<Seller>
        get() = iSellers ?: emptyList()
        set(value) {
            iSellers = value
        }

    /**
     * Null when kitItems is null; otherwise one id per kit item, in the list's order.
     */
    val itemsSkuIds : List<String>?
        get() = kitItems?.map { obj -> obj.id }

    /**
     * Walks the raw seller list and returns true at the first seller with Quantity above 0; a null
     * or empty list gives false.
     */
    fun isAvailable(): Boolean {
        iSellers?.forEach {
            if (it.Quantity > 0) return true
        }

        return false
    }

    override fun toString(): String {
        return "Sku{" +
                "Id='" + id + '\''.toString() +
                ", Name='" + name + '\''.toString() +
                ", SkuName='" + skuName + '\''.toString() +
                ", ComplementName=" + complementName +
                ", Sellers=" + sellers +
                ", Images=" + images +
                ", Selected=" + selected +
                ", Variations=" + variations +
                ", ReferenceId=" + referenceId +
                ", Order=" + order +
                '}'.toString()
    }
}
