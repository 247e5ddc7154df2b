/*
 * Reads the typed code, rejects it locally when blank, and otherwise sends it with redeemCode and
 * waits for the server's verdict in a callback. A good reply is announced through EventBus, marks
 * the result for the caller and closes the screen. Any other outcome leaves the field filled so
 * the user can correct the code and try again.
 */
package com.alretra.alretra.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alretra.alretra.R;
import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Redeems a code on the server. Success posts TYPE_REDEEM_CODE (the lesson list reloads) and
 * returns RESULT_OK; an empty or refused code says so and the screen stays.
 */
public class RedeemCodeActivity extends BaseActivity {

    private EditText etCode;

    @Override
    public View initView() {
        return View.inflate(this, R.layout.activity_redeem_code, null);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.profile_redeem_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etCode = findViewById(R.id.et_code);
        findViewById(R.id.btn_redeem).setOnClickListener(v -> redeem());
    }

    private void redeem() {
        // The text is trimmed first, so a code of only spaces counts as empty and never reaches
        // the server.
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, getString(R.string.profile_redeem_empty));
            return;
        }
        RetrofitSingleton.get().redeemCode(code).enqueue(new Callback<Envelope<Object>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<Object>> call, @NonNull Response<Envelope<Object>> response) {
                Envelope<Object> envelope = response.body();
                // All three must hold: a 2xx status, a parsed body and the envelope's own isGood
                // flag. A 200 reply whose envelope is not good counts as a refusal.
                if (response.isSuccessful() && envelope != null && envelope.isGood()) {
                    ToastUtils.showToast(context, getString(R.string.profile_redeem_ok));
                    EventBus.getDefault().post(new Event(Event.TYPE_REDEEM_CODE));
                    // setResult comes before finish, so a caller that started this screen for a
                    // result sees RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The server's err text wins when present; a missing body or a blank err falls
                    // back to the generic refusal message.
                    ToastUtils.showToast(context, envelope != null && !TextUtils.isEmpty(envelope.err)
                            ? envelope.err : getString(R.string.profile_redeem_refused));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<Object>> call, @NonNull Throwable t) {
                // Network and parse failures show the same text as a refused code.
                ToastUtils.showToast(context, getString(R.string.profile_redeem_refused));
            }
        });
    }
}
