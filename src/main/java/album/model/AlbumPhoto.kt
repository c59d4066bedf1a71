package album.model

import br.com.mibevel.provider.model.Html
import com.google.gson.annotations.SerializedName

/**
 * One page of an album: an image, or an html page shown in the in-app browser.
 */
class AlbumPhoto {
    @SerializedName("Url")
    var url: String? = null

    @SerializedName("Html")
    var html: Html? = null
}
