/*
 * Formats a phone number as it is typed, using libphonenumber's AsYouTypeFormatter for the given
 * region. After each edit, afterTextChanged feeds every digit into a fresh formatter, replaces the
 * text with the result and restores the cursor from the formatter's remembered position. If an
 * edit inserts or removes a separator, beforeTextChanged or onTextChanged sets ignoreChanges, and
 * formatting stays off until the field is emptied. The formatting flag stops the replace call from
 * re-entering afterTextChanged.
 */
package br.com.mibevel.utils.ui.helper;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

public final class PhoneNumberTextWatcher implements TextWatcher {

    private PhoneNumberUtil phoneNumberUtil;
    private AsYouTypeFormatter formatter;
    /**
     * Overwritten by the constructor, which rejects null.
     */
    private String regionCode = "BR";
    private boolean formatting = false;
    private boolean ignoreChanges;

    /**
     * Public constructor
     *
     * @param context A valid {@link Context}
     */
    public PhoneNumberTextWatcher(Context context, String regionCode) {
        if (regionCode == null) {
            throw new IllegalArgumentException();
        }
        // Built from the application context, so the passed context itself is not kept here.
        phoneNumberUtil = PhoneNumberUtil.createInstance(context.getApplicationContext());
        this.regionCode = regionCode;
        formatter = phoneNumberUtil.getAsYouTypeFormatter(regionCode);
    }

    // ----- TextWatcher -----
    @Override
    public final synchronized void afterTextChanged(Editable s) {

        if (ignoreChanges) {
            // Stays in ignore mode while the text has any characters. Clearing the field turns
            // formatting back on for the next edit.
            ignoreChanges = (s.length() != 0);
            return;
        }

        if (formatting) {
            return;
        }

        // A fresh formatter each pass, so state from earlier edits cannot carry over.
        formatter = phoneNumberUtil.getAsYouTypeFormatter(regionCode);
        // Index of the character just before the cursor. It is -1 when the cursor is at the start,
        // which matches no index.
        int cursorIndex = Selection.getSelectionEnd(s) - 1;

        formatter.clear();
        String last = null;

        char lastNonSeparator = 0;
        boolean possibleDeletedSeparator = false;

        int length = s.length();

        // Digits are fed one step behind: each one is held and sent only when the next is found,
        // so the last digit at or before the cursor is the one sent with
        // inputDigitAndRememberPosition. For "123" with the cursor after '2' (cursorIndex 1): at
        // i=1 '1' is sent plainly and the flag is set. At i=2 '2' is sent remembering its
        // position. After the loop '3' is sent.
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            boolean isNonSeparator = PhoneNumberUtils.isNonSeparator(c);

            if (isNonSeparator) {
                if (lastNonSeparator != 0) {
                    last = possibleDeletedSeparator
                            ? formatter.inputDigitAndRememberPosition(lastNonSeparator)
                            : formatter.inputDigit(lastNonSeparator);
                    possibleDeletedSeparator = false;
                }

                lastNonSeparator = c;
            }

            if (i == cursorIndex) {
                possibleDeletedSeparator = true;
            }
        }

        // Sends the last held digit, remembering its position when the cursor is at or after it,
        // as with the cursor at the end.
        if (lastNonSeparator != 0) {
            last = possibleDeletedSeparator
                    ? formatter.inputDigitAndRememberPosition(lastNonSeparator)
                    : formatter.inputDigit(lastNonSeparator);
        }

        if (last != null) {
            int cursorPosition = formatter.getRememberedPosition();
            formatting = true;

            s.replace(0, s.length(), last, 0, last.length());
            // If the editable changed the text during replace, the remembered position would not
            // match it, so the cursor is left alone.
            if (last.equals(s.toString())) {
                Selection.setSelection(s, cursorPosition);
            }

            formatting = false;
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Here count is the number of characters about to be replaced, so this catches the user
        // deleting a separator.
        if (!formatting && !ignoreChanges && count > 0) {
            boolean hasSeparator = false;
            for (int i = start, e = start + count; i < e; i++) {
                if (!PhoneNumberUtils.isNonSeparator(s.charAt(i))) {
                    hasSeparator = true;
                    break;
                }
            }

            if (hasSeparator) {
                ignoreChanges = true;
                formatter.clear();
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Here count is the number of newly inserted characters, so this catches the user typing
        // or pasting a separator.
        if (!formatting && !ignoreChanges && count > 0) {
            boolean hasSeparator = false;
            for (int i = start, e = start + count; i < e; i++) {
                if (!PhoneNumberUtils.isNonSeparator(s.charAt(i))) {
                    hasSeparator = true;
                    break;
                }
            }
            if (hasSeparator) {
                ignoreChanges = true;
                formatter.clear();
            }
        }
    }
}
