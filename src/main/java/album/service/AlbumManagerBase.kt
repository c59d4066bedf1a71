/*
 * Gives subclasses two album fetch methods that pass their arguments and nullable callback
 * unchanged to the AlbumServiceManager singleton held in a private field.
 */
package album.service

import album.model.AlbumItem
import app.util.JsonResponseCallback
import album.model.AlbumResult

abstract class AlbumManagerBase {

    private val manager: AlbumManager = AlbumServiceManager

    fun fetchEventAlbum(eventId: Int, page: Int, callback: JsonResponseCallback<AlbumItem>?) {
        manager.fetchEventAlbum(eventId, page, callback)
    }

    fun fetchCovers(callback: JsonResponseCallback<AlbumResult>?) {
        manager.fetchCovers(callback)
    }
}
