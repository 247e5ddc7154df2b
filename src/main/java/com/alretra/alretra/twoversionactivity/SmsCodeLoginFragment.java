/*
 * Provides SMS-code login inside a host activity: the user enters a phone number, requests a code,
 * then submits both to registerOrLogin. Text changes in either field run updateUIState, which
 * enables login only after a code was requested and both fields are filled, and colors the send
 * button by phone validity. Sending a code starts a 60-second countdown on the send button that is
 * cancelled if the request fails or the view is destroyed. A successful login stores the user's
 * id, phone, token and binding flags in preferences, then reports to the host through
 * OnLoginListener.
 */
package com.alretra.alretra.twoversionactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretra.alretra.R;
import com.alretra.alretra.activity.BaseActivity;
import com.alretra.alretra.bean.SmsCode;
import com.alretra.alretra.bean.thirdLogonbean;
import com.alretra.alretra.retrofit.CarelessCallback;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.BtCountDownTimerUtils;
import com.alretra.alretra.utiles.ComUtils;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.viewmodel.PhoneLoginViewModel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsCodeLoginFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read in onViewCreated.
     */
    private static final String EXTRA_MOBILE = "EXTRA_MOBILE";
    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    @BindView(R.id.btn_clear_phone)
    View btn_clear_phone;
    @BindView(R.id.btn_clear_sms_code)
    View btn_clear_sms_code;
    @BindView(R.id.btn_send_sms_code)
    Button btn_send_sms_code;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.edit_phone)
    EditText edit_phone;
    @BindView(R.id.edit_sms_code)
    EditText edit_sms_code;

    /**
     * Both set in onAttach from the same host; used for toasts, colors, preferences and the
     * success callback.
     */
    private BaseActivity context;
    private OnLoginListener onLoginListener;
    /**
     * Recreated on each send-code press and consulted by updateUIState and by the send failure
     * path.
     */
    private BtCountDownTimerUtils mCountDownTimerUtils;
    /**
     * Becomes true once a code is requested; login stays disabled until then.
     */
    private boolean isSmsCodeSent;

    public static SmsCodeLoginFragment newInstance(String phone, String loginText) {
        Bundle args = new Bundle();
        args.putString(EXTRA_MOBILE, phone);
        args.putString(EXTRA_TEXT, loginText);
        SmsCodeLoginFragment fragment = new SmsCodeLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must extend BaseActivity and implement OnLoginListener, or these casts throw
        // ClassCastException on attach.
        this.context = (BaseActivity) context;
        this.onLoginListener = (OnLoginListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the listener setup below, since it fills the view fields.
        ButterKnife.bind(this,view);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateUIState();
            }
        };
        // The watcher is added before the fields are prefilled, so setting the phone from
        // arguments or from the view model also refreshes the buttons.
        edit_phone.addTextChangedListener(watcher);
        edit_sms_code.addTextChangedListener(watcher);

        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_MOBILE)) {
            String mobile = args.getString(EXTRA_MOBILE);
            edit_phone.setText(mobile);
        }

        // The login button keeps its layout label unless a non-empty text was passed.
        if (args != null && args.containsKey(EXTRA_TEXT)) {
            String text = args.getString(EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                btn_login.setText(text);
            }
        }

        if (getActivity() != null) {
            // The view model is scoped to the activity, so a phone number posted there by another
            // screen reaches this fragment.
            PhoneLoginViewModel viewModel = ViewModelProviders.of(getActivity())
                    .get(PhoneLoginViewModel.class);
            viewModel.phoneLiveData.observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // Fills the phone only when the field is empty, so a number the user already
                    // typed is not overwritten.
                    if (TextUtils.isEmpty(edit_phone.getText().toString())) {
                        edit_phone.setText(s);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown drives this view's button, so it ends with the view.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancelTimer();
        }
    }

    private void updateUIState() {
        String phone = edit_phone.getText().toString();
        String smsCode = edit_sms_code.getText().toString();

        // A filled code field alone is not enough; a code must have been requested in this
        // fragment first.
        if (isSmsCodeSent && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }

        btn_clear_phone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        btn_clear_sms_code.setVisibility(TextUtils.isEmpty(smsCode) ? View.GONE : View.VISIBLE);

        // Dark text marks a phone number that passes CheckPhoneNum, and light text one that does
        // not.
        int color = ContextCompat.getColor(context,
                ComUtils.CheckPhoneNum(phone) ? R.color.color333 : R.color.color999);
        // While a countdown is neither cancelled nor finished, the color goes to the timer through
        // setOriginalTextColor instead of being applied to the button directly.
        if (mCountDownTimerUtils != null && !mCountDownTimerUtils.isCancelled()
                && !mCountDownTimerUtils.isFinished()) {
            mCountDownTimerUtils.setOriginalTextColor(color);
        } else {
            btn_send_sms_code.setTextColor(color);
        }

    }

    @OnClick({R.id.btn_clear_phone, R.id.btn_clear_sms_code, R.id.btn_send_sms_code, R.id.btn_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_phone:
                edit_phone.setText(null);
                break;
            case R.id.btn_clear_sms_code:
                edit_sms_code.setText(null);
                break;
            case R.id.btn_send_sms_code:
                String phone = edit_phone.getText().toString();
                if (checkPhone(phone)) {
                    //发送验证码
                    sendVerfy(phone);
                    // sendVerfy only enqueues the request, and Retrofit delivers its callback
                    // later on the main thread, so this timer exists before onFailure looks for
                    // it. The countdown lasts 60 000 ms with a tick every 1 000 ms.
                    mCountDownTimerUtils = new BtCountDownTimerUtils(btn_send_sms_code,
                            60 * 1000L, 1000L);
                    mCountDownTimerUtils.start();
                    //自动聚焦到验证码输入框
                    edit_sms_code.requestFocus();
                }
                break;
            case R.id.btn_login:
                String phone1 = edit_phone.getText().toString();
                String sendCode = edit_sms_code.getText().toString();
                // checkPhone runs first and shows its own toast, so a bad phone stops the check
                // before the code is examined.
                if (checkPhone(phone1) && checkSmsCode(sendCode)) {
                    smsLogin(phone1, sendCode);
                }
                break;
            default:
                break;
        }
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, "手机号不能为空");
            return false;
        }
        if (!ComUtils.CheckPhoneNum(phone)) {
            ToastUtils.showToast(context, "请检查手机号是否正确");
            return false;
        }
        return true;
    }

    private boolean checkSmsCode(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(context, "验证码不能为空");

            return false;
        }
        return true;
    }

    private void sendVerfy(String phone) {

        // Marked as sent before the request goes out, and updateUIState runs at once, so login can
        // enable as soon as a code is typed.
        isSmsCodeSent = true;
        updateUIState();

        RetrofitSingleton.get().
                sendSms(phone).
                enqueue(new Callback<SmsCode>() {
                    @Override
                    public void onResponse(@NonNull Call<SmsCode> call, @NonNull Response<SmsCode> response) {
                        // A non-2xx status or an empty body becomes a RuntimeException carrying
                        // the HTTP code and is routed into onFailure, so both failure kinds share
                        // the toast and the timer cancellation.
                        if (response.isSuccessful()) {
                            SmsCode body = response.body();
                            if (body != null) {
                                // The server's info text passes through ComUtils.decodeToChart
                                // before it is shown.
                                ToastUtils.LvToastView(context, ComUtils.decodeToChart(body.info));
                                return;
                            }
                        }

                        onFailure(call, new RuntimeException(context.getString(R.string.msg_api_error_code,
                                response.code())));
                    }

                    @Override
                    public void onFailure(@NonNull Call<SmsCode> call, @NonNull Throwable t) {
                        ToastUtils.showToast(context, "验证码发送失败");
                        // Cancels the countdown and calls its onFinish directly, so the send
                        // button's finish handling runs at once.
                        if (mCountDownTimerUtils != null) {
                            mCountDownTimerUtils.cancelTimer();
                            mCountDownTimerUtils.onFinish();
                        }
                    }
                });
    }

    /**
     * 通过手机验证码登录
     */
    public void smsLogin(final String phone, final String verifyCode) {
        // Only the phone and code carry values; the other registration fields go as empty strings,
        // with source and register_method fixed.
        Map<String, String> params = new HashMap<>();
        params.put("source", "and");
        params.put("register_method", "mobile");
        params.put("register_val", phone);
        params.put("unionid", "");
        params.put("name", "");
        params.put("head_wx", "");
        params.put("birth", "");
        params.put("sex", "");
        params.put("nickname", "");
        params.put("verifyCode", verifyCode);
        params.put("iv", "");
        params.put("encryptedData", "");
        params.put("password", "");
        RetrofitSingleton.get()
                .registerOrLogin(params)
                .enqueue(new CarelessCallback<thirdLogonbean>() {
                    @Override
                    protected void onResult(@NonNull thirdLogonbean thirdLogonbean) {
                        // Any code other than 10000 shows the server's message and stores nothing.
                        if (thirdLogonbean.code != 10000) {
                            ToastUtils.LvToastView(context, thirdLogonbean.msg);
                            return;
                        }
                        AllSPUtils.put(context, "userId", thirdLogonbean.getData().getU_id());
                        AllSPUtils.put(context, "phoneNum", phone);
                        AllSPUtils.put(context, "accessToken", thirdLogonbean.getData().getAccessToken());
                        // Is_mobile 0 is stored as not bound and any other value as bound;
                        // isBindWechart is always set to false on this login route.
                        if (thirdLogonbean.getData().getIs_mobile() == 0) {
                            AllSPUtils.put(context, "isBindPhone", false);
                        } else {
                            AllSPUtils.put(context, "isBindPhone", true);
                        }
                        AllSPUtils.put(context, "isBindWechart", false);

                        // Called only after all preferences are written, so the host can read them
                        // straight away.
                        onLoginListener.onLoginSuccess(thirdLogonbean, phone, verifyCode);
                    }

                    // Handles transport errors with the base handling, a stack trace, then a toast
                    // carrying the error message.
                    @Override
                    public void onFailure(@NonNull Call<thirdLogonbean> call, @NonNull Throwable t) {
                        super.onFailure(call, t);
                        t.printStackTrace();
                        ToastUtils.showToast(context, "登录失败了 " + t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Implemented by the host activity, as the cast in onAttach requires; it receives the response
     * together with the phone and code that were used.
     */
    public interface OnLoginListener {

        void onLoginSuccess(thirdLogonbean thirdLogonbean, String phone, String verifyCode);
    }
}
