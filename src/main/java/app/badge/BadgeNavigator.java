/*
 * Declares how callers redirect with an eligibility object, from a Context or from an Activity
 * with a request code, and read the badge's enabled flag, count and Observable.
 */
package app.badge;

import android.app.Activity;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

import io.reactivex.rxjava3.core.Observable;

public interface BadgeNavigator {

    void redirect(@NotNull Context activityContext, Object eligible);

    void redirect(@NotNull Activity activityContext, int requestCode, Object eligible);

    boolean isEnabled();

    Observable<?> getBadgeObservable();

    int getBadgeCount();

}
