/*
 * Shows error messages as a popup pinned to the top of the screen and closes it after a delay.
 * Callers queue errors with addError or setErrors, then call show. show uses up that queue and
 * builds one row per error, with an indicator color chosen from the error's status. It stops
 * adding rows once the content would pass 250 dp. dismiss cancels the pending timeout and closes
 * the current window, and show calls it first, so this instance shows one popup at a time.
 */
package br.com.mibevel.utils.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.R;

import java.util.ArrayList;
import java.util.List;

public final class ErrorPopup {
    private Context context;
    /**
     * Pending errors for the next show. show sets this back to null after building the rows, so
     * calling show again with no new errors does nothing.
     */
    private List<MibevelError> errors = null;
    /**
     * The window currently on screen, or null. dismiss clears it only while it is showing.
     */
    private PopupWindow popupWindow = null;
    private final Handler handler = new Handler();
    /**
     * show posts this as the auto-close timeout and dismiss removes it, so an old timeout cannot
     * close a newer popup.
     */
    private final Runnable dismissRunnable = () -> dismiss();

    public ErrorPopup(Context context) {
        this.context = context;
    }

    public final synchronized void dismiss() {
        // Removing the pending timeout first keeps an earlier delayed call from firing after a
        // manual close or a new show.
        handler.removeCallbacks(dismissRunnable);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public final void addError(MibevelError error) {
        // Builds a new list on every call, so only the most recently added error is kept.
        errors = new ArrayList<>();
        errors.add(error);
    }

    public final void setErrors(ArrayList errors) {
        this.errors = errors;
    }

    public final void show() {
        if (context == null) {
            return;
        }

        if (errors == null || errors.size() <= 0) return;
        dismiss();
        // 250 dp converted to pixels for the current density, e.g. 500 px at density 2.0. This is
        // the cap on the popup's content height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, context.getResources().getDisplayMetrics());

        View mainView = LayoutInflater.from(context).inflate(2131558664, null, false);
        mainView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout errorsList = mainView.findViewById(R.id._errorsList);

        // Tapping anywhere on the popup closes it early.
        mainView.setOnClickListener(v -> dismiss());

        for (MibevelError item : errors) {
            View view = LayoutInflater.from(context).inflate(2131558735, errorsList, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView text = view.findViewById(R.id.message);
            View indicator = view.findViewById(R.id.indicator);

            text.setText(item.getMessage());

            int color;

            if (!TextUtils.isEmpty(item.getStatus())) {
                // Status is matched ignoring case. "fatal" and "error" share one color, "warning"
                // has its own, and any other or empty status gets the default color.
                if (item.getStatus().equalsIgnoreCase("fatal") || item.getStatus().equalsIgnoreCase("error"))
                    color = ContextCompat.getColor(context, 2131100432);
                else if (item.getStatus().equalsIgnoreCase("warning"))
                    color = ContextCompat.getColor(context, 2131100434);
                else color = ContextCompat.getColor(context, 2131100433);
            } else color = ContextCompat.getColor(context, 2131100433);

            indicator.setBackgroundColor(color);

            // measure(0, 0) is an unspecified measure, giving each view its natural height for the
            // check below.
            view.measure(0, 0);
            mainView.measure(0, 0);

            // mainView is measured before this row is added, so the sum is the content so far plus
            // the new row. The first row that would pass the cap ends the loop, and later errors
            // are not shown.
            if (view.getMeasuredHeight() + mainView.getMeasuredHeight() <= height) {
                errorsList.addView(view);
            } else break;
        }

        // Uses up the queue so the same errors are not shown again.
        errors = null;

        // The final false makes the popup non-focusable, so the window beneath keeps input focus.
        popupWindow = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

        int statusBarHeight = 0;
        // Uses the top of the visible display frame as the offset. For a context that is not an
        // Activity, the popup sits at y 0.
        if (context != null && context instanceof Activity) {
            Rect rectangle = new Rect();
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            statusBarHeight = rectangle.top;
        }

        popupWindow.showAtLocation(mainView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, statusBarHeight);
        // Display time is 16 ms per measured pixel of content, with a minimum of 2000 ms. For
        // example, 300 px gives 4800 ms, while 100 px gives 1600 ms, so 2000 ms is used.
        handler.postDelayed(dismissRunnable, Math.max(mainView.getMeasuredHeight() * 16, 2000));
    }
}
