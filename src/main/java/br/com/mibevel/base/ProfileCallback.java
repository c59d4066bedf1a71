/*
 * Profile menu action that only holds its ProfileActivity, which FcmTokenCompleteListener later
 * reads.
 */
package br.com.mibevel.base;

final class ProfileCallback implements ProfileActivity.ProfileMenuAction {
    final ProfileActivity activity;

    ProfileCallback(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
