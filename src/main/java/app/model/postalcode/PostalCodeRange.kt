/*
 * Gson-mapped result of a postal code lookup: address parts, the stores that serve it and a
 * response message. The constructor fields and the body field are bound to their JSON keys through
 * @SerializedName. postalCode is the only var, so it can be replaced after parsing. equals and
 * hashCode cover all seven fields, so two results match only if their store lists match entry by
 * entry.
 */
package app.model.postalcode

import com.google.gson.annotations.SerializedName

class PostalCodeRange (
    @SerializedName("PostalCode")
    var postalCode: String?,

    @SerializedName("Street")
    val street: String?,

    @SerializedName("Neighbourhood")
    val neighbourhood: String?,

    @SerializedName("City")
    val city: String?,

    @SerializedName("State")
    val state: String?,

    @SerializedName("StoreList")
    val storeList: ArrayList<StoreModel>?
) {
    /**
     * This is not a constructor parameter, so code that builds the object by hand leaves it null.
     * Only Gson, writing the field from the ResponseMessage key, gives it a value.
     */
    @SerializedName("ResponseMessage")
    val responseMessage: ResponseMessageModel? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PostalCodeRange) return false

        if (postalCode != other.postalCode) return false
        if (street != other.street) return false
        if (neighbourhood != other.neighbourhood) return false
        if (city != other.city) return false
        if (state != other.state) return false
        // ArrayList equality compares elements in order with StoreModel.equals, so the same stores
        // in another order count as different, and a null list equals only a null list.
        if (storeList != other.storeList) return false
        if (responseMessage != other.responseMessage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = postalCode?.hashCode() ?: 0
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (neighbourhood?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        // The list hash is built from each StoreModel.hashCode, so it stays consistent with the
        // element-wise equals.
        result = 31 * result + (storeList?.hashCode() ?: 0)
        result = 31 * result + (responseMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RangePostalCodeSwlModel(postalCode=$postalCode, street=$street, neighbourhood=$neighbourhood, city=$city, state=$state, storeList=$storeList, responseMessageSwl=$responseMessage)"
    }


}
