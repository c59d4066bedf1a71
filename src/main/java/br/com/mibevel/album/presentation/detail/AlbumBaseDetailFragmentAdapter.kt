/*
 * Turns each album photo that carries html into an in-app browser fragment page. Batches are
 * appended in order, and the pager is notified after each one.
 */
package br.com.mibevel.album.presentation.detail

import album.model.AlbumPhoto
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import br.com.mibevel.browser.presentation.browser.InAppBrowserFragment

class AlbumBaseDetailFragmentAdapter(
	listener: AlbumBaseDetailActivity,
	fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
	
	private val fragmentList = arrayListOf<InAppBrowserFragment?>()
	
	fun addAlbumPhotos(albumPhotoList: List<AlbumPhoto>) {
		fragmentList.addAll(
				albumPhotoList
						.asSequence()
						.filter { it.html != null }
						.map { albumPhoto ->
							albumPhoto.html?.let { InAppBrowserFragment.newInstance(it) }
						}.toList())
		notifyDataSetChanged()
	}
	
	override fun getCount(): Int {
		return fragmentList.size
	}
	
	/**
	 * Nulls are dropped before indexing, so a position counts only the fragments actually created.
	 */
	override fun getItem(position: Int): InAppBrowserFragment =
			fragmentList.filterNotNull()[position]
}
