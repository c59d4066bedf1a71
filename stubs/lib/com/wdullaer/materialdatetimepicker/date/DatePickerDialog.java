// Stand-in for the wdullaer material date picker (com.wdullaer:materialdatetimepicker), which the local
// repository doesn't hold, under the names R8 gave the members that ThemedDatePickerDialog calls:
// D0 (listener and first date), n1/z1/r1 (the accent, OK and cancel colours), H1 (a display option) and
// setSelectableDays. It is a dialog listing the selectable days; tapping one reports it to the listener.
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    /** Told the day the person picked (month from 0, as Calendar counts). */
    public interface d {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    private d listener;
    private Calendar first;
    private Calendar[] selectableDays;
    private int accentColor;

    public void D0(d listener, Calendar date) {
        this.listener = listener;
        this.first = date;
    }

    public void n1(int color) {
        accentColor = color;
    }

    public void z1(int color) {
        accentColor = color;
    }

    public void r1(int color) {
        accentColor = color;
    }

    /** A display option of the real picker (its vibration or layout) that this list doesn't have. */
    public void H1() {
    }

    public void setSelectableDays(Calendar[] days) {
        this.selectableDays = days;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar[] days = selectableDays != null ? selectableDays : new Calendar[]{first};
        String[] labels = new String[days.length];
        DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);
        for (int i = 0; i < days.length; i++) {
            labels[i] = format.format(days[i].getTime());
        }
        return new AlertDialog.Builder(requireContext())
                .setItems(labels, (dialog, which) -> {
                    Calendar day = days[which];
                    if (listener != null) {
                        listener.onDateSet(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                    }
                    dismiss();
                })
                .create();
    }
}
