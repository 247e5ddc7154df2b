/*
 * Lets the user change their display name. initData fills the field from the launching intent and
 * wires the back and save buttons. save trims the text, refuses it if empty, and sends a one-entry
 * map to the update endpoint asynchronously. The screen closes only when the server answers with a
 * successful HTTP status.
 */
package com.alretra.alretra.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.UpdateUserBean;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.ToastUtils;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the display name passed as extra "name" and saves it with updateUser("name"); an empty
 * name is refused. UserInforActivity reloads the profile when it is shown again.
 */
public class AmentNameActivity extends BaseActivity {

    private EditText etName;

    @Override
    public View initView() {
        return View.inflate(this, R.layout.activity_ament_name, null);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.profile_name_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etName = findViewById(R.id.et_name);
        etName.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Trimming first means a name of only spaces counts as empty and is refused, and the saved
        // value never carries leading or trailing blanks.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, getString(R.string.profile_name_empty));
            return;
        }
        RetrofitSingleton.get().updateUser(Collections.singletonMap("name", name)).enqueue(new Callback<UpdateUserBean>() {
            @Override
            public void onResponse(@NonNull Call<UpdateUserBean> call, @NonNull Response<UpdateUserBean> response) {
                // Only the HTTP status is checked here, not the body. A network failure in
                // onFailure shows the same failure toast and leaves the screen open for another
                // try.
                if (response.isSuccessful()) {
                    ToastUtils.LvToastView(context, "修改成功");
                    finish();
                } else {
                    ToastUtils.LvToastView(context, "修改失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateUserBean> call, @NonNull Throwable t) {
                ToastUtils.LvToastView(context, "修改失败");
            }
        });
    }
}
