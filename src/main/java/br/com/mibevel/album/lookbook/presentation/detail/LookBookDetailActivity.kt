/*
 * Look book album detail screen: sets its presenter at construction and supplies share strings,
 * though the base class never adds a share item for it.
 */
package br.com.mibevel.album.lookbook.presentation.detail

import albumdetail.AlbumDetailPresenter
import br.com.mibevel.album.R
import br.com.mibevel.album.presentation.detail.AlbumBaseDetailActivity

class LookBookDetailActivity : AlbumBaseDetailActivity() {
	
	init {
		presenter = AlbumDetailPresenter(this)
	}
	
	override fun getShareMenuLabel(): String = getString(R.string.label_share)
	
	override fun getShareContent(): String = getString(R.string.look_book_share_content)
	
	override fun configureShareMenu() {
	}
}
