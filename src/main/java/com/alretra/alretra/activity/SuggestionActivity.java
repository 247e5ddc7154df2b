/*
 * Trims the typed text, rejects a blank entry locally and otherwise posts it with suggestion. The
 * screen closes only when the server's envelope reports success. A refused reply and a network
 * failure give the same message and leave the text in place for another try.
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
import com.alretra.alretra.utiles.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the typed suggestion to the server and closes on success.
 */
public class SuggestionActivity extends BaseActivity {

    private EditText etContent;

    @Override
    public View initView() {
        return View.inflate(this, R.layout.activity_suggestion, null);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.profile_suggestion_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.btn_send).setOnClickListener(v -> send());
    }

    private void send() {
        // Whitespace-only input is trimmed to empty and caught by the check below, so no request
        // is made.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, getString(R.string.profile_suggestion_empty));
            return;
        }
        RetrofitSingleton.get().suggestion(content).enqueue(new Callback<Envelope<Object>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<Object>> call, @NonNull Response<Envelope<Object>> response) {
                // Success needs a 2xx status, a body and the envelope's isGood. Anything else,
                // including a 200 with a not-good envelope, counts as a failure.
                if (response.isSuccessful() && response.body() != null && response.body().isGood()) {
                    ToastUtils.showToast(context, getString(R.string.profile_suggestion_ok));
                    finish();
                } else {
                    ToastUtils.showToast(context, getString(R.string.profile_send_failed));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<Object>> call, @NonNull Throwable t) {
                // This is the same text as a refusal, so the user sees no difference between a
                // network error and a rejected send.
                ToastUtils.showToast(context, getString(R.string.profile_send_failed));
            }
        });
    }
}
