/*
 * Handles a click on one profile menu item. A redirect opens through RedirectHelper; otherwise an
 * action starts a Firebase Messaging token request, and FcmTokenCompleteListener receives its
 * result.
 */
package br.com.mibevel.base;

import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;

import br.com.mibevel.redirect.utils.RedirectHelper;

final class ProfileMenuClickListener implements View.OnClickListener {
    final ProfileActivity.ProfileMenuItem menuItem;
    final ProfileActivity activity;

    @Override
    public final void onClick(View view) {
        // A redirect takes priority over an action, and an item with neither does nothing on
        // click.
        if (this.menuItem.redirect != null) {
            RedirectHelper.openRedirect(this.activity, this.menuItem.redirect);
            return;
        }
        if (this.menuItem.action != null) {
            // The cast assumes every action is a ProfileCallback; any other implementation throws
            // ClassCastException here.
            ProfileCallback profileCallback = (ProfileCallback) this.menuItem.action;
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenCompleteListener(profileCallback));
        }
    }

    ProfileMenuClickListener(ProfileActivity profileActivity, ProfileActivity.ProfileMenuItem profileMenuItem) {
        this.activity = profileActivity;
        this.menuItem = profileMenuItem;
    }
}
