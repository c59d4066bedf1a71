/*
 * Text input field that shows its error message in its own popup window anchored to the field, and
 * can optionally block text selection. setError stores the message and swaps the right compound
 * drawable for an error icon, saving the earlier drawables so they can be restored later. The
 * popup appears only while the field is focused and attached to a window. Losing focus or
 * detaching hides it, attaching replays a show that was deferred through pendingShow, and each new
 * frame remeasures and moves it. Any edit clears the error. If converting the message throws,
 * errorFallback switches to the base class's error display, and the attach, detach and layout
 * paths stop handling the popup.
 */
package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

@SuppressWarnings("unused")
public class MibevelEditText extends TextInputEditText {
    /**
     * Set when a show is requested before the view has a window token; onAttachedToWindow consumes
     * it.
     */
    private boolean pendingShow;
    private ArrowPopup popup;
    /**
     * The active error message, or null when there is none; it is both measured and shown in the
     * popup.
     */
    private CharSequence errorText;
    /**
     * Intrinsic size of the last error icon loaded; computeXOffset and computeYOffset use it to
     * line the popup up with the icon.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Once set by a failed conversion in setError, this is never cleared for the life of the view.
     */
    private boolean errorFallback = false;
    /**
     * Compound drawables captured before the first error icon replaced them. It stays null while
     * nothing is saved, so repeated errors cannot overwrite the original set with an icon.
     */
    private Drawable[] savedDrawables = null;

    private Context context;

    public MibevelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MibevelEditText);
        // Index 0 of the styleable is read as a boolean, which defaults to false.
        boolean blockSelection = a.getBoolean(0, false);
        a.recycle();
        if (blockSelection) {
            // Disables long-press selection and the copy/paste action mode
            setOnLongClickListener(new LongClickBlocker());
            setLongClickable(false);
            setTextIsSelectable(false);
            setCustomSelectionActionModeCallback(new SelectionActionModeBlocker());
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // pendingShow is cleared as well, so reattaching does not reopen the popup on its own.
        if (!errorFallback && errorText != null) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            pendingShow = false;
        }
    }

    @Override
    protected final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus shows the popup for an active error. Losing focus hides it and cancels a
        // deferred show, but the message and icon stay.
        if (focused) {
            if (errorText != null) {
                showPopup();
            }
        } else {
            if (errorText != null) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                pendingShow = false;
            }
        }
    }

    @Override
    public final void setError(CharSequence error, Drawable dr) {
        try {
            // stringOrSpannedString turns null into null, which is how a null error later clears
            // errorText.
            errorText = TextUtils.stringOrSpannedString(error);
        } catch (Exception e) {
            e.printStackTrace();
            errorFallback = true;
            super.setError(error, dr);
            return;
        }

        // The original drawables are saved only the first time. The icon takes the right slot and
        // the other three slots are emptied. A null icon restores the saved four in left, top,
        // right, bottom order and then forgets them.
        if (dr != null) {
            if (savedDrawables == null) {
                savedDrawables = getCompoundDrawables();
            }
            setCompoundDrawables(null, null, dr, null);
        } else {
            if (savedDrawables != null && savedDrawables.length == 4) {
                setCompoundDrawables(savedDrawables[0], savedDrawables[1],
                        savedDrawables[2], savedDrawables[3]);
            }
            savedDrawables = null;
        }
        if (error == null) {
            // The popup is dropped rather than only hidden, so the next error builds a fresh one.
            if (popup != null) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                popup = null;
            }
        } else {
            // An unfocused field keeps the message and waits for onFocusChanged to show it.
            if (isFocused())
                showPopup();
        }
    }

    private void measurePopup(PopupWindow pw, CharSequence text, TextView tv) {
        int paddingLeft = tv.getPaddingLeft();
        int paddingRight = tv.getPaddingRight();
        int paddingTop = tv.getPaddingTop();
        int paddingBottom = tv.getPaddingBottom();

        int popupWidth = getWidth() - paddingLeft - paddingRight;

        // Before layout getWidth is 0, so the subtraction can go negative; 200 is used as the wrap
        // width instead.
        if (popupWidth < 0) {
            popupWidth = 200;
        }

        Layout l =
                new StaticLayout(text, tv.getPaint(),
                        popupWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1, 0, true);
        float max = 0;
        for (int i = 0; i < l.getLineCount(); i++) {
            max =
                    Math.max(max, l.getLineWidth(i));
        }

        // Rounding up keeps a fractional line width from being cut short, which could make the
        // text wrap again.
        pw.setWidth(paddingLeft + paddingRight + (int) Math.ceil(max));
        pw.setHeight(paddingTop + paddingBottom + l.getHeight());
    }

    private int computeXOffset() {
        @SuppressWarnings("deprecation") float scale = getResources().getDisplayMetrics().density;
        // For example, with width 600, popup width 300, right padding 20, icon width 48 and
        // density 2, the result is 600-300-20-24+50-24=282.
        return getWidth() - popup.getWidth() - getPaddingRight() - iconWidth / 2 + (int) (25 * scale + 0.5f) - (int) (12 * scale);
    }

    private int computeYOffset() {
        // dr is the y position of the bottom of the vertically centred icon. Subtracting the
        // height turns it into an offset from showAsDropDown's default spot below the field. For
        // example, height 100, compound paddings of 10 each, icon 40 and density 2 give
        // 70-100-2+8=-24.
        int vpaddings = getBottom() - getTop() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        int dr = getCompoundPaddingTop() + (vpaddings - iconHeight) / 2 + iconHeight;
        @SuppressWarnings("deprecation") float scale = getResources().getDisplayMetrics().density;
        return dr - getHeight() - 2 + (int) (4 * scale);
    }

    private void showPopup() {
        // Without a window token the popup cannot be shown yet, so the request is deferred to
        // onAttachedToWindow.
        if (getWindowToken() == null) {
            pendingShow = true;
            return;
        }
        if (popup == null) {
            TextView err = new TextView(getContext());
            err.setTextColor(ContextCompat.getColor(context, 2131099831));
            @SuppressWarnings("deprecation") float scale = getResources().getDisplayMetrics().density;
            // The initial 200dp by 50dp size is replaced by measurePopup before each show.
            popup = new ArrowPopup(err, (int) (200 * scale + 0.5f), (int) (50 * scale + 0.5f));
            int p = (int) (8 * scale);
            popup.contentView.setPadding(p, p, p, p);
            // Not focusable, so focus and typing stay in the field.
            popup.setFocusable(false);
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }
        TextView tv = (TextView) popup.getContentView();
        // Measuring reads errorText directly, so it can run before the text is set on the view.
        measurePopup(popup, errorText, tv);
        tv.setText(errorText);
        popup.showAsDropDown(this, computeXOffset(), computeYOffset());
        // showAsDropDown may place the popup above the field when there is no room below, so the
        // background is matched to the side it landed on.
        popup.updateArrow(popup.isAboveAnchor());
    }

    /**
     * Shows only an icon, with no message, because the text passed is null. This also dismisses
     * any popup. Passing false restores the saved drawables. The icon resource differs from the
     * one setError(CharSequence) loads.
     */
    public final void setErrorIndicator(boolean useError) {
        Drawable dr = null;
        if (useError) {

            dr = ContextCompat.getDrawable(context, 2131231245);
            iconWidth = dr.getIntrinsicWidth();
            iconHeight = dr.getIntrinsicHeight();
            dr.setBounds(new Rect(0, 0, iconWidth, iconHeight));
        }
        setError(null, dr);
    }

    /**
     * A valid field shows no error (text, popup or icon); an invalid one shows the error icon, as
     * setErrorIndicator(true).
     */
    public final void setValid(boolean valid) {
        setErrorIndicator(!valid);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays a show that was deferred because the view had no window token.
        if (!errorFallback && pendingShow) {
            showPopup();
            pendingShow = false;
        }
    }

    @Override
    protected final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The non-empty check stops edits from calling setError again when no error is set.
        if (errorText != null && errorText.length() > 0)
            setError(null);
    }

    @Override
    public final void setError(CharSequence error) {
        // A null error clears the icon and popup. Otherwise the icon size is recorded before
        // setError(CharSequence, Drawable) uses it for placement.
        if (error == null) {
            setError(null, null);
        } else {
            Drawable errorInd = ContextCompat.getDrawable(context, 2131231256);
            iconWidth = errorInd.getIntrinsicWidth();
            iconHeight = errorInd.getIntrinsicHeight();

            errorInd.setBounds(new Rect(0, 0, iconWidth, iconHeight));
            setError(error, errorInd);
        }
    }

    @Override
    protected final boolean setFrame(int l, int t, int r, int b) {
        boolean result = super.setFrame(l, t, r, b);
        // The popup object survives being hidden on focus loss, so this runs whenever it exists,
        // remeasuring for the new width and moving it with the field.
        if (!errorFallback && popup != null) {
            TextView tv = (TextView) popup.getContentView();
            measurePopup(popup, errorText, tv);
            popup.update(this, computeXOffset(), computeYOffset(),
                    popup.getWidth(), popup.getHeight());
        }
        return result;
    }

    /**
     * Tracks which side of the field it sits on and picks one of two backgrounds to match.
     */
    private final class ArrowPopup extends PopupWindow {
        private TextView contentView;
        private boolean aboveAnchor = false;

        ArrowPopup(TextView contentView, int width, int height) {
            super(contentView, width, height);
            this.contentView = contentView;
        }

        final void updateArrow(boolean aboveAnchor) {
            this.aboveAnchor = aboveAnchor;
            if (aboveAnchor) {
                contentView.setBackgroundResource(2131230964);
            } else {
                contentView.setBackgroundResource(2131230963);
            }
        }

        @Override
        public final void update(int x, int y, int w, int h, boolean force) {
            super.update(x, y, w, h, force);
            // After each repositioning the background is redrawn only when the side has actually
            // changed.
            boolean above = isAboveAnchor();
            if (above != aboveAnchor) {
                updateArrow(above);
            }
        }
    }
}
