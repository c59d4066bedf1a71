/*
 * Shows the stored push notifications in a list. On creation the presenter reads them and calls
 * back either showNotifications, which hands them to the adapter, or clearNotifications. The
 * activity is also the adapter's item listener: it routes a tapped push through UriRouter and
 * offers a push's title and message to a share chooser.
 */
package br.com.mibevel.push.presentation.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.redirect.utils.UriRouter
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import app.push.PushItem
import ui.hide
import ui.show

class PushListActivity : MibevelBaseActivity(), PushListView, PushListAdapter.ItemActionListener {
  private lateinit var push_list_list: RecyclerView
  private lateinit var push_list_placeholder: MibevelPlaceHolder
  /**
   * Built with the activity as its view, so it must not be asked to load before onCreate binds the
   * views that clearNotifications uses.
   */
  private var presenter = PushListPresenter(this)
  private val adapter: PushListAdapter by lazy { PushListAdapter(this) }


  override fun showNotifications(pushList: ArrayList<PushItem>) {
    adapter.setItems(pushList)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.push_activity_list)

    setDisplayHomeAsUpEnabled(true)
    setTitle(R.string.tittle_notifications)

    push_list_list = findViewById(R.id.push_list_list)
    push_list_placeholder = findViewById(R.id.push_list_placeholder)

    // Runs after the views are bound because the empty case touches them. The adapter may get its
    // items here before it is attached below, and the list shows them once attached.
    presenter.loadAndShow()

    with(push_list_list) {
      layoutManager = LinearLayoutManager(context)
      adapter = this@PushListActivity.adapter
    }
  }

  override fun onItemClick(item: PushItem) {
    // As the notification's tap: home routes the push's redirect link.
    UriRouter.routeUri(Uri.parse(item.push?.toString() ?: ""), this)
  }

  override fun onItemShare(item: PushItem) {
    val shareIntent = Intent(Intent.ACTION_SEND)

    shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.title)
    shareIntent.putExtra(Intent.EXTRA_TEXT, item.message)
    shareIntent.type = "text/plain"
    startActivity(Intent.createChooser(shareIntent, getString(R.string.extra_share_title)))
  }

  override fun clearNotifications() {
    push_list_list.hide()
    push_list_placeholder.show()
  }
}
