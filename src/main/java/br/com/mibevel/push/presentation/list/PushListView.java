/*
 * Contract a presenter uses to show a list of push notification items or to clear them.
 */
package br.com.mibevel.push.presentation.list;

import app.push.PushItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface PushListView {
    void showNotifications(@NotNull ArrayList<PushItem> notificatons);
    void clearNotifications();
}
