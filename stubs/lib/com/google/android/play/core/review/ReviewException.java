// Stand-in for Play Core's in-app review: the failure of a review request.
package com.google.android.play.core.review;

public class ReviewException extends Exception {

    public ReviewException(String message) {
        super(message);
    }
}
