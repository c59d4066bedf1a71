/*
 * Adds nothing to AbstractAlbumDetailPresenter and only passes the view to its constructor.
 */
package albumdetail

import br.com.mibevel.album.presentation.detail.AbstractAlbumDetailPresenter
import br.com.mibevel.album.presentation.detail.AlbumDetailView

class AlbumDetailPresenter(view: AlbumDetailView) :
    AbstractAlbumDetailPresenter(view)
