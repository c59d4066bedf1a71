/*
 * A completion listener for the in-app review flow that only writes a debug log entry, whether the
 * flow succeeded or failed.
 */
package br.com.mibevel.base

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ReviewCompleteLogger : OnCompleteListener<Void> {
  val logTag = "Review"

  override fun onComplete(task: Task<Void>) {
    Log.d(logTag, "In-app review returned")
  }
}
