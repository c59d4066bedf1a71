/*
 * Collects views taking part in a shared-element activity transition, keyed by role name. It turns
 * them into intent extras holding their transition names, or into a scene-transition options
 * bundle for starting the next activity.
 */
package br.com.mibevel.redirect.model

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import androidx.core.view.ViewCompat

/**
 * Class build to encapsulate data for shared transation in activity
 */
class RedirectWithAnimation {

  /**
   * Keys are role names, so adding a view under an existing key replaces the earlier one.
   */
  private val views: MutableMap<String, View> by lazy { mutableMapOf<String, View>() }
  private var transitionData: Any? = null

  fun addParentView(view: View) {
    views["parent"] = view
  }

  fun putAnimationExtras(intent: Intent) {
    // Each extra key is the prefix plus the role name, such as ExtraAnimationPrefixparent, and the
    // value is null when the view has no transition name.
    views.forEach {(s, view) ->
        intent.putExtra("ExtraAnimationPrefix" + s, ViewCompat.getTransitionName(view))
    }
  }

  fun buildTransitionBundle(parentActivity: Activity): Bundle? {
    // Views without a transition name are dropped, so there can be fewer pairs than mapped views.
    val pairs = views.mapNotNull { (_, v) ->
      ViewCompat.getTransitionName(v)?.let {
        Pair<View, String>(v, it)
      }
    }.toTypedArray()

    @Suppress("UNCHECKED_CAST")
    val build: ActivityOptions = when (pairs.size) {
      1 -> ActivityOptions.makeSceneTransitionAnimation(parentActivity, pairs[0])
      2 -> ActivityOptions.makeSceneTransitionAnimation(parentActivity, pairs[0], pairs[1])
      3 -> ActivityOptions.makeSceneTransitionAnimation(parentActivity, pairs[0], pairs[1], pairs[2])
      4 -> ActivityOptions.makeSceneTransitionAnimation(parentActivity, pairs[0], pairs[1], pairs[2], pairs[3])
      5 -> ActivityOptions.makeSceneTransitionAnimation(parentActivity, pairs[0], pairs[1], pairs[2], pairs[3], pairs[4])
      6 -> ActivityOptions.makeSceneTransitionAnimation(parentActivity, pairs[0], pairs[1], pairs[2], pairs[3], pairs[4], pairs[5])
      7 -> ActivityOptions.makeSceneTransitionAnimation(parentActivity, pairs[0], pairs[1], pairs[2], pairs[3], pairs[4], pairs[5], pairs[6])
      8 -> ActivityOptions.makeSceneTransitionAnimation(parentActivity, pairs[0], pairs[1], pairs[2], pairs[3], pairs[4], pairs[5], pairs[6], pairs[7])
      9 -> ActivityOptions.makeSceneTransitionAnimation(parentActivity, pairs[0], pairs[1], pairs[2], pairs[3], pairs[4], pairs[5], pairs[6], pairs[7], pairs[8])
      else -> return null
    }
    return build.toBundle()
  }

  fun getTransitionData(): Any? = transitionData
}
