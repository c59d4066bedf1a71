/*
 * Shows up to three look book covers and opens the detail screen for the cover the user taps.
 * During onCreate, the activity registers itself as the click listener on each cover widget and
 * then asks the presenter to load. The presenter calls back into showCoverItems, which fills the
 * slots in order.
 */
package br.com.mibevel.album.lookbook.presentation.cover

import android.content.Intent
import android.os.Bundle
import android.view.View

import br.com.mibevel.album.lookbook.presentation.detail.LookBookDetailActivity
import br.com.mibevel.utils.ui.MibevelBaseActivity
import album.model.AlbumItem
import ui.IntentExtras
import ui.hide
import ui.show

class LookBookCoverActivity : MibevelBaseActivity(), LookbookCoverView, LookBookCoverWidget.OnItemClickListener {

    private var presenter = LookBookCoverPresenter(this)

    /**
     * Resolved on first use, which must come after setContentView in onCreate.
     */
    private val images by lazy {
        arrayOf(
                findViewById<LookBookCoverWidget>(R.id.firstCover),
                findViewById<LookBookCoverWidget>(R.id.secondCover),
                findViewById<LookBookCoverWidget>(R.id.thirdCover)
        )
    }

    private val imageContainer by lazy { findViewById<View>(R.id.imageContainer) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lookbook_cover_activity)

        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.look_book_section)

        for (image in images) {
            image.setListener(this)
        }

        presenter.loadCovers()
    }

    override fun showCoverItems(items: ArrayList<AlbumItem>) {
        // An empty list returns early and leaves the container as the layout set it.
        if (items.isEmpty()) {
            return
        }

        imageContainer.show()

        // Slots without a matching item are hidden
        for (i in images.indices) {
            // With two items, the third slot is hidden, and items beyond the third are never
            // shown.
            if (i >= items.size) {
                images[i].hide()
            } else {
                images[i].show()
                images[i].bindItem(items[i])
            }
        }
    }

    override fun onItemClick(item: AlbumItem) {
        val intent = Intent(this, LookBookDetailActivity::class.java)
        IntentExtras.put(intent, "ExtraAlbumItem", item)

        startActivity(intent)
    }

}
