// Stand-in for Play Core's in-app review: what a granted review request hands to launchReviewFlow.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
