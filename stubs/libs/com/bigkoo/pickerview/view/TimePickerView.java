// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the time picker, shown here as Android's
// DatePickerDialog (today preselected); confirming hands the chosen day (00:00 local time) to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final DatePickerDialog dialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, String title, String cancelText,
                          String submitText, boolean outsideCancelable) {
        Calendar now = Calendar.getInstance();
        dialog = new DatePickerDialog(context, (picker, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(year, month, day);
            listener.onTimeSelect(chosen.getTime(), null);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (title != null) dialog.setTitle(title);
        // DatePickerDialog handles its own buttons: positive sets the date, negative cancels.
        if (submitText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, dialog);
        if (cancelText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dialog);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
    }

    public void show() { dialog.show(); }
}
