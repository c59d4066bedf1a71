/*
 * Loads the stored pushes once and tells the view to show them or show its empty state.
 */
package br.com.mibevel.push.presentation.list

import br.com.mibevel.push.manager.PushRepository

class PushListPresenter(private val view: PushListView) {

  fun loadAndShow() {
    PushRepository.loadPushes().also {
      if (it.isEmpty()) view.clearNotifications()
      else view.showNotifications(it)
    }
  }
}
