package album.service

import album.model.AlbumItem
import album.model.AlbumResult
import app.util.JsonResponseCallback

/**
 * The album calls of the store's service.
 */
interface AlbumManager {
    fun fetchEventAlbum(eventId: Int, page: Int, callback: JsonResponseCallback<AlbumItem>?)

    fun fetchCovers(callback: JsonResponseCallback<AlbumResult>?)
}
