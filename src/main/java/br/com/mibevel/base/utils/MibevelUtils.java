/*
 * Static helpers for an Android app. They send device or client usage events through DeviceService
 * and load a font, preferring a file in the app's files folder over a bundled asset. They also
 * measure wrapped text height, show or hide the soft keyboard and check connectivity. Every method
 * takes the Context it needs as a parameter, and the class keeps no instance state.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.device.DeviceService;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.SetEvent;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.base.DeviceUtil;

import java.io.File;
import java.util.ArrayList;

public final class MibevelUtils {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ArrayList<>();
    }

    /**
     * Builds a SetEvent with the given type and element id and sends it with a callback that adds
     * no handling, so nothing here reacts to the result.
     */
    public static void sendEvent(Context context, int type, String elementId) {
        SetEvent setEvent = new SetEvent();
        setEvent.setElementId(elementId);
        setEvent.setType(type);
        // With no context the client lookup is skipped, and an empty ClientData stands in; a null
        // lookup result gets the same fallback.
        ClientData clientData = context == null ? new ClientData() : ClientUtils.get();
        if (clientData == null) {
            clientData = new ClientData();
        }
        // The device id is the default owner, replaced below only when a client token is present.
        setEvent.setOwner(DeviceUtil.getDeviceId(context));
        setEvent.setOwnerType(SetEvent.OwnerType.Device);
        // a logged-in client owns the event instead of the device
        if (!TextUtils.isEmpty(clientData.getToken())) {
            setEvent.setOwner(clientData.getToken());
            setEvent.setOwnerType(SetEvent.OwnerType.Client);
        }
      
        DeviceService instance = DeviceService.getInstance();
        NoOpCallback noOpCallback = new NoOpCallback();
        instance.sendEvent(setEvent, noOpCallback);
    }

    /**
     * The downloaded font file wins when it exists and loads. A missing file, or any exception
     * from createFromFile, falls back to the bundled asset font.
     */
    public static Typeface getTypeface(Context context) {
        File fontFile = getFontFile(context);
        if (fontFile.exists()) {
            try {
                return Typeface.createFromFile(fontFile.getAbsolutePath());
            } catch (Exception e) {
            }
        }
        return Typeface.createFromAsset(context.getAssets(), "fonts/mibevelFont.ttf");
    }

    /**
     * Lives inside getFilesFolder, e.g. files/mibevelFiles/mibevel-font.ttf.
     */
    public static File getFontFile(Context context) {
        return new File(context.getFilesDir().toString() + "/mibevelFiles/mibevel-font.ttf");
    }

    /**
     * Parent folder of the file returned by getFontFile; both build the same files/mibevelFiles
     * path, so a change here must be mirrored there.
     */
    public static File getFilesFolder(Context context) {
        return new File(context.getFilesDir().toString() + "/mibevelFiles");
    }

    /**
     * Measures text at textSize in pixels, wrapped to at most the screen width; padding is not
     * counted.
     */
    public static int getTextHeight(Context context, String text, float textSize) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        Display defaultDisplay = ((WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Width is capped at the screen width so long text wraps as it would across the full
        // screen, while the height is left unconstrained so every line is counted.
        textView.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Height is line height times line count, for example a 20 px line height over 3 wrapped
        // lines gives 60.
        return textView.getLineHeight() * textView.getLineCount();
    }

    public static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Same as hideKeyboard, under the name some callers use. */
    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    /** Opens the soft keyboard on view (the counterpart of hideSoftKeyboard). */
    public static void showSoftKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    /**
     * A network that is still connecting counts as available. Returns false when the system
     * reports no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }
}
