/*
 * Gson-mapped banner carousel holding a list of banners, a title, a transition delay, and dates
 * that are kept private.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BannerList {
    @Expose
    @SerializedName("Banners")
    var banners: List<Banner> = ArrayList()

    @Expose
    @SerializedName("Title")
    var title: String? = null

    /**
     * These three fields have no accessors in this class, so only Gson's reflective mapping can
     * fill or read them.
     */
    @Expose
    @SerializedName("EndDate")
    private var EndDate: String? = null

    @Expose
    @SerializedName("StartDate")
    private var StartDate: String? = null

    @Expose
    @SerializedName("ShowExpirationDate")
    private var ShowExpirationDate: Boolean = false

    @Expose
    @SerializedName("TransitionDelay")
    var transitionDelay: Int = 0
}
