package album.service

/**
 * The album service that the album screens use.
 */
class AlbumProvider private constructor() : AlbumManagerBase() {
    companion object {
        private val instance = AlbumProvider()

        @JvmStatic
        fun getInstance(): AlbumProvider = instance
    }
}
