/*
 * Hands a tap to the static startNotifyMeActivity helper of the notify-me widget it was created
 * for.
 */
package br.com.mibevel.base.widget;

import android.view.View;

final class NotifyMeClickListener implements View.OnClickListener {
    final MibevelNotifyMe notifyMe;

    NotifyMeClickListener(MibevelNotifyMe notifyMe) {
        this.notifyMe = notifyMe;
    }

    public void onClick(View view) {
        MibevelNotifyMe.startNotifyMeActivity(this.notifyMe);
    }
}
