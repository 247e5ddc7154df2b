/*
 * Wraps a plain Dialog around an inflated alert layout holding a title, a message, two buttons and
 * a divider between them. builder() inflates and stores the views, the setters then fill or hide
 * them, and create() or show() hand out the dialog. The setters need builder() first; create()
 * builds only when no dialog exists, so an instance shown without builder() has nothing set.
 */
package com.alretra.alretra.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alretra.alretra.R;

/**
 * Centred alert dialog built in chain form; a button shows only when set, and a click runs its
 * listener (which may be null) and then dismisses.
 */
public class LvAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView btnNeg;
    private TextView btnPos;
    private View divider;

    public LvAlertDialog(Context context) {
        this.context = context;
    }

    public LvAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_lv_alert_dialog, null);
        tvTitle = view.findViewById(R.id.lv_alert_title);
        tvMsg = view.findViewById(R.id.lv_alert_msg);
        btnNeg = view.findViewById(R.id.lv_alert_negative);
        btnPos = view.findViewById(R.id.lv_alert_positive);
        divider = view.findViewById(R.id.lv_alert_button_divider);
        dialog = new Dialog(context);
        // The window feature has to be requested before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the window's default background so only the inflated view is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public LvAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        // Null or empty text hides the row instead of leaving a blank line.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public LvAlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public LvAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public LvAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    public LvAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Setting a button is what makes it visible; the divider check below relies on that.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        // The divider is recomputed on every call and shows only while both buttons are visible;
        // after setPositiveButton alone it stays gone unless the negative button was already
        // visible.
        divider.setVisibility(btnPos.getVisibility() == View.VISIBLE
                && btnNeg.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public Dialog create() {
        // builder() runs only for an instance that has no dialog yet; an existing dialog is
        // returned unchanged.
        if (dialog == null) {
            builder();
        }
        return dialog;
    }

    public void show() {
        create().show();
    }
}
