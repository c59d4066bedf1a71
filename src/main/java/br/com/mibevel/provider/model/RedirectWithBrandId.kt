/*
 * Pairs a brand's name, id and title with search criteria preset to that brand id.
 */
package br.com.mibevel.provider.model

class RedirectWithBrandId(val brandName:String, val id:String, val title:String) {
    /**
     * Built once per instance, in this order, when the object is constructed.
     */
    val searchCriteria = SearchCriteria().apply {
        this.setBrandId(id)
        this.setOrderBy("1")
        // The first page: ten results starting at offset zero.
        this.setSize(10)
        this.setOffset(0)
        this.setAutoComplete(false)
    }


}
