// Stand-in for Play Core's in-app review (com.google.android.play:review), which the local repository doesn't hold:
// the members PlaceOrderViewActivity and ReviewRequestListener call.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/** Asks Play for a review flow and launches it over an activity. */
public interface ReviewManager {

    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
