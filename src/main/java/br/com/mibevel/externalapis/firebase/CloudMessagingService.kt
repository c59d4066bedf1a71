/*
 * Turns incoming Firebase messages into system notifications and records them in the push
 * repository. The message's "redirect" data value becomes a VIEW intent, wrapped in a
 * PendingIntent that the notification opens. Only messages carrying a notification payload are
 * shown and saved. New tokens are only logged.
 */
package br.com.mibevel.externalapis.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import app.push.PushItem
import br.com.mibevel.push.manager.PushRepository
import br.com.mibevel.externalapis.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Date

class CloudMessagingService : FirebaseMessagingService() {
  override fun onMessageReceived(message: RemoteMessage) {
    super.onMessageReceived(message)
    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    // A missing "redirect" key falls back to an empty string, so the intent data, the extra and
    // the saved push always get a non-null value.
    val redirect = message.data.getOrElse("redirect") { "" }
    val intent = Intent()
    intent.action = Intent.ACTION_VIEW
    intent.data = Uri.parse(redirect)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.putExtra("redirect", redirect)

    // FLAG_IMMUTABLE stops whoever holds the PendingIntent from altering the wrapped intent, and
    // newer Android targets require a mutability flag here.
    val pendingIntent = PendingIntent.getActivity(this, 1410, intent, PendingIntent.FLAG_IMMUTABLE)

    // Data-only messages produce no notification and are not saved. A missing title or body
    // becomes an empty string.
    if (message.notification != null) {
      val title = message.notification?.title ?: ""
      val messageText = message.notification?.body ?: ""
      val notificationBuilder = NotificationCompat.Builder(this, "fcm_fallback_notification_channel")
      notificationBuilder.setSmallIcon(R.drawable.ic_notification)
      notificationBuilder.setTicker(title)
      notificationBuilder.setAutoCancel(true)
      notificationBuilder.setContentTitle(title)
      notificationBuilder.setContentText(messageText)
      notificationBuilder.setSound(defaultSoundUri)
      notificationBuilder.setContentIntent(pendingIntent)
      val notification = notificationBuilder.build()
      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

      // The id is the current time in seconds: 1700000000123 ms gives 1700000000. Two messages in
      // the same second share an id, so the later notification replaces the earlier one.
      notificationManager.notify((Date().time / 1000).toInt(), notification)
      // The timestamp comes from a fresh Date, so it can differ by one second from the
      // notification id.
      PushRepository.savePush(PushItem(title, messageText, redirect, (Date().time / 1000).toInt()))
    }
  }

  override fun onNewToken(token: String) {
    super.onNewToken(token)
    Log.d("Firebase-Token", token)
  }
}
