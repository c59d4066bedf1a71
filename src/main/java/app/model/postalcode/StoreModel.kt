/*
 * One store entry from a parsed StoreList. It holds a postal-code span from CepStart to CepEnd,
 * the store's own postal code, address parts and identifiers. Public properties have private
 * setters, so after parsing only Gson or this class writes them. equals, hashCode and toString
 * cover all fourteen fields. Two entries with identical public properties can therefore still be
 * unequal.
 */
package app.model.postalcode

import com.google.gson.annotations.SerializedName

/**
 * Only seven fields are readable properties. StoreCity, StoreNumber, StoreSc, StoreUf, Id,
 * AccountId and AccountName can be read only through toString, equals and hashCode.
 */
class StoreModel {

    /**
     * The span bounds are kept as plain strings; nothing here parses them or checks whether a
     * postal code lies between them.
     */
    @SerializedName("CepStart")
    var cepStart: String? = null
        /**
         * A private setter keeps the parsed value fixed for outside callers while Gson can still
         * write the field directly.
         */
        private set
    @SerializedName("CepEnd")
    var cepEnd: String? = null
        private set
    @SerializedName("StoreCep")
    var storeCep: String? = null
        private set
    @SerializedName("StoreCity")
    private var storeCity: String?  = null
    @SerializedName("StoreName")
    var storeName: String?  = null
        private set
    @SerializedName("StoreNeighbourhood")
    var storeNeighbourhood: String?  = null
        private set
    @SerializedName("StoreNumber")
    private var storeNumber: String?  = null
    @SerializedName("StoreSc")
    private var storeSc: String?  = null
    @SerializedName("StoreStreet")
    var storeStreet: String?  = null
        private set
    @SerializedName("StoreUf")
    private var storeUf: String?  = null
    /**
     * IdSw and Id are separate JSON keys held in separate fields, and both take part in equality.
     */
    @SerializedName("IdSw")
    var idSw: String?  = null
        private set
    @SerializedName("Id")
    private var id: String?  = null
    @SerializedName("AccountId")
    private var accountId: String?   = null
    @SerializedName("AccountName")
    private var accountName: String?  = null

    /**
     * The label printed is StoreSwlModel, which is the text to search for in logs.
     */
    override fun toString(): String {
        return "StoreSwlModel(cepStart=$cepStart, cepEnd=$cepEnd, storeCep=$storeCep, storeCity=$storeCity, storeName=$storeName, storeNeighbourhood=$storeNeighbourhood, storeNumber=$storeNumber, storeSc=$storeSc, storeStreet=$storeStreet, storeUf=$storeUf, idSw=$idSw, id=$id, accountId=$accountId, accountName=$accountName)"
    }

    /**
     * The checks stop at the first differing field; a null field equals only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is StoreModel) return false

        if (cepStart != other.cepStart) return false
        if (cepEnd != other.cepEnd) return false
        if (storeCep != other.storeCep) return false
        if (storeCity != other.storeCity) return false
        if (storeName != other.storeName) return false
        if (storeNeighbourhood != other.storeNeighbourhood) return false
        if (storeNumber != other.storeNumber) return false
        if (storeSc != other.storeSc) return false
        if (storeStreet != other.storeStreet) return false
        if (storeUf != other.storeUf) return false
        if (idSw != other.idSw) return false
        if (id != other.id) return false
        if (accountId != other.accountId) return false
        if (accountName != other.accountName) return false

        return true
    }

    /**
     * It uses the same fourteen fields as equals, so equal stores hash equally. Each step is
     * result = 31 * result + field hash, nulls adding 0.
     */
    override fun hashCode(): Int {
        var result = cepStart?.hashCode() ?: 0
        result = 31 * result + (cepEnd?.hashCode() ?: 0)
        result = 31 * result + (storeCep?.hashCode() ?: 0)
        result = 31 * result + (storeCity?.hashCode() ?: 0)
        result = 31 * result + (storeName?.hashCode() ?: 0)
        result = 31 * result + (storeNeighbourhood?.hashCode() ?: 0)
        result = 31 * result + (storeNumber?.hashCode() ?: 0)
        result = 31 * result + (storeSc?.hashCode() ?: 0)
        result = 31 * result + (storeStreet?.hashCode() ?: 0)
        result = 31 * result + (storeUf?.hashCode() ?: 0)
        result = 31 * result + (idSw?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (accountId?.hashCode() ?: 0)
        result = 31 * result + (accountName?.hashCode() ?: 0)
        return result
    }


}
