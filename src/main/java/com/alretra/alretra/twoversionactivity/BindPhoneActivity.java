/*
 * Collects a phone number and an SMS code, asks the server to send the code with a countdown on
 * the send button, and then submits both to bind the phone. Both actions first validate the number
 * through checkPhone. When the server replies with code 10000, the bound flag and the number are
 * saved in AllSPUtils before the screen moves on. The start flag is read only after a successful
 * bind.
 */
package com.alretra.alretra.twoversionactivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alretra.alretra.R;
import com.alretra.alretra.activity.BaseActivity;
import com.alretra.alretra.bean.BaseBean;
import com.alretra.alretra.bean.SmsCode;
import com.alretra.alretra.retrofit.CarelessCallback;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.BtCountDownTimerUtils;
import com.alretra.alretra.utiles.ComUtils;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import retrofit2.Call;

/**
 * Binds a phone to the signed-in account by SMS code. The flag: true returns to the caller after
 * binding, false (WeChat login) goes on to the main screen.
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * Intent extra key for the boolean passed to start; a missing extra reads as false, which
     * leads to gotoMainActivity.
     */
    private static final String EXTRA_FINISH = "EXTRA_FINISH";

    private EditText editPhone;
    private EditText editSmsCode;
    private Button btnSendSmsCode;
    private BtCountDownTimerUtils countDownTimer;

    public static void start(Context ctx, boolean finish) {
        Intent intent = new Intent(ctx, BindPhoneActivity.class);
        intent.putExtra(EXTRA_FINISH, finish);
        ctx.startActivity(intent);
    }

    @Override
    public View initView() {
        setContentView(R.layout.activity_bind_phone);
        editPhone = findViewById(R.id.edit_phone);
        editSmsCode = findViewById(R.id.edit_sms_code);
        btnSendSmsCode = findViewById(R.id.btn_send_sms_code);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        btnSendSmsCode.setOnClickListener(v -> sendSms());
        findViewById(R.id.btn_bind).setOnClickListener(v -> bind());
        // The layout is already set by setContentView above, so no view is returned.
        return null;
    }

    @Override
    public void initData() {
    }

    /**
     * Shows a toast and returns false when the number fails CheckPhoneNum, and callers stop on
     * false; for example "12345678901" fails because its second digit is 2.
     */
    private boolean checkPhone(String phone) {
        if (!ComUtils.CheckPhoneNum(phone)) {
            ToastUtils.showToast(context, "请检查手机号是否正确");
            return false;
        }
        return true;
    }

    private void sendSms() {
        String phone = editPhone.getText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        // A new timer is made for each send and is started before the request goes out, so the 60
        // s countdown in 1 s steps begins at the tap, not at the reply.
        countDownTimer = new BtCountDownTimerUtils(btnSendSmsCode, 60 * 1000L, 1000L);
        countDownTimer.start();
        RetrofitSingleton.get().sendSms(phone).enqueue(new CarelessCallback<SmsCode>() {
            @Override
            protected void onResult(@NonNull SmsCode smsCode) {
                ToastUtils.LvToastView(context, ComUtils.decodeToChart(smsCode.info));
            }

            @Override
            public void onFailure(@NonNull Call<SmsCode> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showToast(context, "验证码发送失败");
                // The countdown is cancelled and its onFinish is run by hand, so the timer's
                // finishing step happens now instead of after 60 s.
                countDownTimer.cancelTimer();
                countDownTimer.onFinish();
            }
        });
    }

    private void bind() {
        final String phone = editPhone.getText().toString();
        String code = editSmsCode.getText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(context, "验证码不能为空");
            return;
        }
        RetrofitSingleton.get().bindPhone(phone, code).enqueue(new CarelessCallback<BaseBean>() {
            @Override
            protected void onResult(@NonNull BaseBean bean) {
                // 10000 is the success code; any other code shows the server message and leaves
                // the stored bind state unchanged.
                if (bean.code != 10000) {
                    ToastUtils.LvToastView(context, bean.msg);
                    return;
                }
                AllSPUtils.put(context, AllSPUtils.IS_BIND_PHONE, true);
                // phone is the value read when bind was tapped, which is why it is final for use
                // inside this callback.
                AllSPUtils.put(context, AllSPUtils.BIND_PHONE_NUMBER, phone);
                ToastUtils.LvToastView(context, "绑定成功");
                // getBooleanExtra falls back to false when the activity was started without the
                // extra.
                if (getIntent().getBooleanExtra(EXTRA_FINISH, false)) {
                    finish();
                } else {
                    gotoMainActivity();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseBean> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showToast(context, "绑定失败");
            }
        });
    }
}
