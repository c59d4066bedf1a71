package br.com.mibevel.push.presentation.list;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Screen contract for the push notification list.
 */
public interface PushListView {
    void showNotifications(@NotNull ArrayList notificatons);
    void clearNotifications();
}
