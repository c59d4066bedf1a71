package album.model

import com.google.gson.annotations.SerializedName

/**
 * A page of the store's albums (`/eventalbums`).
 */
class AlbumResult {
    @SerializedName("CurrentPage")
    var currentPage: Int = 0

    @SerializedName("Result")
    var result: List<AlbumItem> = ArrayList()
}
