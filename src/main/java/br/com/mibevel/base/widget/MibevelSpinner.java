/*
 * Auto-complete field turned into a tap-to-open picker: typing is disabled on focus and touches
 * toggle the drop-down. dropDownShowing mirrors the popup state through the showDropDown and
 * dismissDropDown overrides. setItems swaps in a new ArrayAdapter, and validateNotEmpty sets an
 * error when the field is empty.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import br.com.mibevel.base.R;
import br.com.mibevel.utils.ui.widget.MibevelAutoCompleteTextView;

import java.util.List;

public class MibevelSpinner extends MibevelAutoCompleteTextView {

    private boolean dropDownShowing = false;

    public MibevelSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.dropdown_menu_popup_item);
        setAdapter(adapter);
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        dropDownShowing = false;
    }

    public void setItems(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.dropdown_menu_popup_item, items);
        setAdapter(adapter);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Filtering with an empty prefix makes the ArrayAdapter's filter keep every item, so
            // the list is not narrowed by the current text.
            performFiltering("", 0);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            // With no key listener the field cannot be typed into, so its text changes only by
            // picking an item.
            setKeyListener(null);
            dismissDropDown();
        } else {
            dropDownShowing = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.dropDownShowing) {
                this.dismissDropDown();
            } else if (isEnabled()) {
                // requestFocus can run onFocusChanged, which dismisses the drop-down, so
                // showDropDown must come after it.
                requestFocus();
                showDropDown();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrowdown);
        if (drawable != null) {
            // mutate keeps this alpha of 66 out of 255 from reaching other users of the same
            // drawable.
            drawable.mutate().setAlpha(66);
            right = drawable;
        }
        // The relative variant is called, so left and right are placed as start and end; in
        // right-to-left layouts the arrow appears on the left.
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
        this.dropDownShowing = true;
    }

    @Override
    public boolean enoughToFilter() {
        // Always true, so filtering and the drop-down work even with empty text, whatever the
        // threshold.
        return true;
    }

    public boolean validateNotEmpty(int resId) {
        boolean valid;
        if (getText().length() > 0) {
            valid = true;
        } else {
            valid = false;
            setError(getContext().getString(resId));
        }
        return valid;
    }
}
