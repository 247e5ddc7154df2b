/*
 * Binds the SMS-code login fragment's layout to its fields and sends clicks on its four buttons to
 * the one onViewClicked handler, and unbind undoes all of it. The constructor looks up each
 * required view in source and stores it on target. It also keeps its own reference to each
 * clickable view so that unbind can detach the listeners. unbind may run only once after
 * construction, because it clears target first and a second call throws.
 */
package com.alretra.alretra.twoversionactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class SmsCodeLoginFragment_ViewBinding implements Unbinder {
    private SmsCodeLoginFragment target;

    /**
     * These references are separate from the target's fields so that unbind can still remove the
     * listeners after it has nulled those fields.
     */
    private View sendSmsCodeView;
    private View loginView;
    private View clearPhoneView;
    private View clearSmsCodeView;

    @UiThread
    public SmsCodeLoginFragment_ViewBinding(final SmsCodeLoginFragment target, View source) {
        this.target = target;

        // view is reused for each clickable lookup: find the view once, cast it into the typed
        // field, remember it, then attach a listener.
        View view;
        target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
        target.edit_sms_code = Utils.findRequiredViewAsType(source, R.id.edit_sms_code, "field 'edit_sms_code'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_send_sms_code, "field 'btn_send_sms_code' and method 'onViewClicked'");
        target.btn_send_sms_code = Utils.castView(view, R.id.btn_send_sms_code, "field 'btn_send_sms_code'", Button.class);
        sendSmsCodeView = view;
        // All four listeners call the same onViewClicked, so the handler has to tell the buttons
        // apart by the id of the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onViewClicked'");
        target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_clear_phone, "field 'btn_clear_phone' and method 'onViewClicked'");
        // The clear buttons are plain View fields, so no cast is needed, unlike the two Button
        // fields above.
        target.btn_clear_phone = view;
        clearPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_clear_sms_code, "field 'btn_clear_sms_code' and method 'onViewClicked'");
        target.btn_clear_sms_code = view;
        clearSmsCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local and nulling the field first makes unbind work only once, so
        // a repeated call hits the exception instead of clearing twice.
        SmsCodeLoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edit_phone = null;
        target.edit_sms_code = null;
        target.btn_send_sms_code = null;
        target.btn_login = null;
        target.btn_clear_phone = null;
        target.btn_clear_sms_code = null;

        // Listeners are set to null so that the views no longer hold the anonymous listeners,
        // which capture target.
        sendSmsCodeView.setOnClickListener(null);
        sendSmsCodeView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        clearPhoneView.setOnClickListener(null);
        clearPhoneView = null;
        clearSmsCodeView.setOnClickListener(null);
        clearSmsCodeView = null;
    }
}
