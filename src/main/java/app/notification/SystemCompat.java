/*
 * Static wrappers: one turns on TLS session tickets for a socket through SSLSockets, the other
 * clears a NotificationManager's notification delegate by setting it to null.
 */
package app.notification;

import android.app.NotificationManager;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public final class SystemCompat {
    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static void clearNotificationDelegate(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }
}
