/*
 * Lets a user choose a password after SMS verification. The start overloads put the SMS code and
 * two flags into the launching Intent. initView wires a shared text watcher and the toolbar, and
 * the confirm click validates both fields before setPw sends them with the code to the server.
 * Leaving by the toolbar or the back key goes through closePage's dialog instead of finishing
 * directly. On success the isSetPw preference is set, and the page either finishes or moves to the
 * main screen depending on the EXTRA_FINISH flag.
 */
package com.alretra.alretra.twoversionactivity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretra.alretra.R;
import com.alretra.alretra.activity.BaseActivity;
import com.alretra.alretra.bean.BaseBean;
import com.alretra.alretra.retrofit.CarelessCallback;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.widget.LvAlertDialog;

import retrofit2.Call;

public class SetPasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edit_password_one)
    EditText edit_password_one;
    @BindView(R.id.edit_password_two)
    EditText edit_password_two;
    @BindView(R.id.btn_clear_password_one)
    View btn_clear_password_one;
    @BindView(R.id.btn_clear_password_two)
    View btn_clear_password_two;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Intent keys read back in initView and onViewClicked; the finish flag instead uses the
     * literal "EXTRA_FINISH" in both start and setPw, so those two spellings must stay in sync.
     */
    private static final String EXTRA_SMS_CODE = "EXTRA_SMS_CODE";
    private static final String EXTRA_IS_RESET = "EXTRA_IS_RESET";

    /**
     * Defaults isReset and finish to false.
     */
    public static void start(Context ctx, String smsCode) {
        start(ctx, smsCode, false);
    }

    public static void start(Context ctx, String smsCode, boolean isReset) {
        start(ctx, smsCode, isReset, false);
    }

    /**
     * Only the SMS code and the two flags travel to the new page; a null smsCode is stored as-is
     * and later passed unchanged to setPassword.
     */
    public static void start(Context ctx, String smsCode, boolean isReset, boolean finish) {
        Intent intent = new Intent(ctx, SetPasswordActivity.class);
        intent.putExtra(EXTRA_SMS_CODE, smsCode);
        intent.putExtra(EXTRA_IS_RESET, isReset);
        intent.putExtra("EXTRA_FINISH", finish);
        ctx.startActivity(intent);
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView() {
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        // Only the title changes for a reset; the rest of the flow is the same as a first-time
        // set.
        if (getIntent().getBooleanExtra(EXTRA_IS_RESET, false)) {
            tv_title.setText("重置密码");
        }

        // One watcher serves both fields, so an edit in either recomputes the whole button state.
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
        edit_password_one.addTextChangedListener(watcher);
        edit_password_two.addTextChangedListener(watcher);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        return null;
    }

    /**
     * Confirm stays disabled until both fields are non-empty, and each clear button shows only
     * while its field has text; real validation is left to checkPasswords.
     */
    private void updateUIState() {
        String password1 = edit_password_one.getText().toString();
        String password2 = edit_password_two.getText().toString();

        btn_confirm.setEnabled(!TextUtils.isEmpty(password1) && !TextUtils.isEmpty(password2));

        btn_clear_password_one.setVisibility(TextUtils.isEmpty(password1) ? View.GONE : View.VISIBLE);
        btn_clear_password_two.setVisibility(TextUtils.isEmpty(password2) ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.btn_clear_password_one, R.id.btn_clear_password_two, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_password_one:
                // Clearing fires the watcher, which hides this button and disables confirm again.
                edit_password_one.setText(null);
                break;
            case R.id.btn_clear_password_two:
                edit_password_two.setText(null);
                break;
            case R.id.btn_confirm:
                String password1 = edit_password_one.getText().toString();
                String password2 = edit_password_two.getText().toString();
                if (checkPasswords(password1, password2)) {
                    // The code comes from the launching Intent and is null if the page was started
                    // without it.
                    String smsCode = getIntent().getStringExtra(EXTRA_SMS_CODE);
                    setPw(password1, password2, smsCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查两次输入的密码是否有效
     */
    private boolean checkPasswords(@NonNull String password1, @NonNull String password2) {
        // Equality is checked before length, so mismatched fields report the mismatch even when
        // both are short.
        if (!TextUtils.equals(password1, password2)) {
            ToastUtils.showToast(this, "两次输入的密码不一致");
            return false;
        }

        // Length counts the trimmed text: "  abc  " has 7 characters but trims to 3 and is
        // rejected, while the untrimmed value is what setPw sends.
        if (password1.trim().length() < 6) {
            ToastUtils.showToast(this, "密码长度至少为6位");
            return false;
        }


        return true;
    }

    /**
     * Reached from both the toolbar navigation and the back key; the negative choice goes to the
     * main screen without a password, and the positive choice's listener does nothing further.
     */
    private void closePage() {
        new LvAlertDialog(this).builder()
                .setTitle("密码设置")
                .setMsg("为了方便下次登录,请先去设置密码")
                .setNegativeButton("暂不设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoMainActivity();
                    }
                })
                .setPositiveButton("再考虑下", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private void setPw(String password1, String password2, String code) {
        RetrofitSingleton.get()
                .setPassword(password1, password2, code)
                .enqueue(new CarelessCallback<BaseBean>() {
                    @Override
                    protected void onResult(@NonNull BaseBean bean) {
                        // Only code 10000 is treated as success; other codes get no handling in
                        // this callback.
                        if (bean.code == 10000) {
                            //success
                            AllSPUtils.put(context, "isSetPw", true);
                            ToastUtils.LvToastView(context, "设置密码成功");

                            // Callers that started this page with finish set return to the
                            // previous screen; all others go on to the main screen.
                            if (getIntent().getBooleanExtra("EXTRA_FINISH", false)) {
                                finish();
                            } else {
                                gotoMainActivity();
                            }
                        }
                    }

                    // Runs for transport errors: the base handling runs first, then a generic
                    // failure toast.
                    @Override
                    public void onFailure(@NonNull Call<BaseBean> call, @NonNull Throwable e) {
                        super.onFailure(call, e);
                        ToastUtils.showToast(SetPasswordActivity.this, "设置密码失败");
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back press so default handling does not finish the activity, and shows the
        // leave dialog instead; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
