/*
 * Completes a Firebase Messaging token request started from the profile menu. A failed task is
 * logged as a warning and ignored. A successful token is copied to the clipboard as plain text
 * labelled "fcm token", and the listener reaches the activity through the ProfileCallback it
 * holds.
 */
package br.com.mibevel.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class FcmTokenCompleteListener implements OnCompleteListener<String> {
    final ProfileCallback callback;

    @Override
    public final void onComplete(@NonNull Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("FCM Token", "Fetching FCM registration token failed", task.getException());
            return;
        }
        String token = task.getResult();
        ClipboardManager clipboard = (ClipboardManager) this.callback.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("fcm token", token));
        // The confirmation toast is shown only up to API level 32; later releases show their own
        // system notice when content is copied.
        if (Build.VERSION.SDK_INT <= 32) {
            Toast.makeText(this.callback.activity.getContext(), "Token Copiado", Toast.LENGTH_SHORT).show();
        }
    }

    FcmTokenCompleteListener(ProfileCallback profileCallback) {
        this.callback = profileCallback;
    }
}
