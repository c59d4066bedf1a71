/*
 * Requests runtime permissions for an Activity, asking only for those not yet granted, and checks
 * whether a single permission is granted.
 */
package br.com.mibevel.utils.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PermissionHelper {
    public static void requestPermissions(Activity activity, int requestCode, Collection permissions) {
        List<String> requestList = new ArrayList<>();

        // Casts the raw Collection to String elements. A non-String element makes this loop throw
        // ClassCastException.
        for (String permission : (Collection<String>) permissions) {
            if (!hasPermission(activity, permission)) {
                requestList.add(permission);
            }
        }

        // If everything is already granted, no request is made and no result arrives for this
        // request code.
        if (requestList.size() > 0) {
            ActivityCompat.requestPermissions(activity
                    , requestList.toArray(new String[requestList.size()])
                    , requestCode);
        }
    }

    public static boolean hasPermission(Context activity, String permission) {
        // Only PERMISSION_GRANTED counts; any other result returns false.
        return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
    }
}
