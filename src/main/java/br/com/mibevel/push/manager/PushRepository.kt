package br.com.mibevel.push.manager

import br.com.mibevel.provider.model.Push
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.MibevelConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.subjects.PublishSubject
import app.push.PushItem

object PushRepository {

  private val pushNotifier: PublishSubject<Push> by lazy { PublishSubject.create<Push>() }

  const val INITIAL_VALUE = 0

  fun getInstance() = this

  // Reads the stored push list; any failure yields an empty list
  fun loadPushes(): java.util.ArrayList<PushItem> {
    return try {
      // With no stored "PushListPreference", the "[]" default parses to an empty list, so callers
      // get an empty list rather than an exception.
      Gson().fromJson(
        MibevelConfig
          .getInstance()
          .getSharedPreferences(MibevelApplication.getInstance())
          .getString("PushListPreference", "[]"),
        object : TypeToken<ArrayList<PushItem>>() {}.type
      )
    } catch (e: Exception) {
      java.util.ArrayList<PushItem>()
    }
  }

  /** Keeps a received push first in the stored list that the push list shows. */
  fun savePush(item: PushItem) {
    val pushes = loadPushes()
    pushes.add(0, item)
    MibevelConfig
      .getInstance()
      .getSharedPreferences(MibevelApplication.getInstance())
      .edit()
      .putString("PushListPreference", Gson().toJson(pushes))
      .apply()
  }

}
