package album.model

import com.google.gson.annotations.SerializedName

/**
 * An album of the store (a look book or an event album): its cover and, when one of its pages is
 * asked, the photos of that page with the album's photo count.
 */
class AlbumItem {
    @SerializedName("Id")
    var id: Int = 0

    @SerializedName("Name")
    var title: String? = null

    @SerializedName("CoverImage")
    var coverImage: String? = null

    @SerializedName("IsCover")
    var cover: Boolean = false

    @SerializedName("TotalImages")
    var totalImages: Int = 0

    @SerializedName("Images")
    var photos: List<AlbumPhoto> = ArrayList()

    /** What the detail screen opens the album's pages by (/eventalbum/{id}): the album's id. */
    val pageIndex: Int
        get() = id

    fun imageUrl(): String? = coverImage

    fun isCover(): Boolean = cover
}
