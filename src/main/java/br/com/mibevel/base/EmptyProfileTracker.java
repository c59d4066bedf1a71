/*
 * A Facebook profile tracker that ignores every profile change, since its callback body is empty.
 */
package br.com.mibevel.base;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

final class EmptyProfileTracker extends ProfileTracker {
    @Override
    final protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
    }
}
