/*
 * Receives the result of asking Play's ReviewManager for review info. On success it launches the
 * review flow over PlaceOrderViewActivity, runs ReviewModalDismissCallback once the flow succeeds,
 * and logs when the flow completes. On failure it only logs the exception's message.
 */
package br.com.mibevel.base

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

class ReviewRequestListener(
  val reviewManager: ReviewManager,
  val activity: PlaceOrderViewActivity
  ) : OnCompleteListener<ReviewInfo> {

    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val reviewInfo = task.getResult()
          // A null result skips the launch, and the null-safe calls below then do nothing.
          val flow = reviewInfo?.let { reviewManager.launchReviewFlow(activity, it) }
            flow?.addOnSuccessListener(SuccessCallbackAdapter { ReviewModalDismissCallback(activity).invoke(null) })
            flow?.addOnCompleteListener(ReviewCompleteLogger())
        } else {
          // The failure is cast to ReviewException before its message is logged.
          Log.e("Review", "${(task.exception as ReviewException).message}")
        }
    }
}
