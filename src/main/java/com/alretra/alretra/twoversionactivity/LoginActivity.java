/*
 * Hosts the SMS login fragment and a WeChat login button, and decides where to go after login. A
 * successful SMS login arrives through onLoginSuccess, which stores whether the account has a
 * password and then opens either the main screen or SetPasswordActivity. WeChat login only sends
 * an auth request from here; this screen closes when a TYPE_FINISH_LOGIN event arrives.
 */
package com.alretra.alretra.twoversionactivity;

import android.view.View;
import android.widget.Toast;

import com.alretra.alretra.R;
import com.alretra.alretra.activity.BaseActivity;
import com.alretra.alretra.bean.thirdLogonbean;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login by SMS code (SmsCodeLoginFragment) or by WeChat (finished by WXEntryActivity, which posts
 * TYPE_FINISH_LOGIN).
 */
public class LoginActivity extends BaseActivity implements SmsCodeLoginFragment.OnLoginListener {

    @Override
    public View initView() {
        setContentView(R.layout.activity_login);
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // its restored fragment instead of stacking a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.login_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, SmsCodeLoginFragment.newInstance(null, null))
                    .commit();
        }
        findViewById(R.id.btn_wechat_login).setOnClickListener(v -> loginToWeiXin());
        return null;
    }

    @Override
    public void initData() {
    }

    private void loginToWeiXin() {
        // False is stored under WXEntryActivity's bind-action key before every login request, so a
        // value left over from an earlier bind does not carry into this request.
        AllSPUtils.put(context, WXEntryActivity.IS_BIND_WECHAT_ACTION, false);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.WEIXIN_APP_ID, true);
        api.registerApp(WXEntryActivity.WEIXIN_APP_ID);
        // Without the WeChat app installed, no request is sent and only a toast is shown.
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            api.sendReq(req);
        } else {
            Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoginSuccess(thirdLogonbean thirdLogonbean, String phone, String verifyCode) {
        // An is_password of 0 means no password, and any other value counts as set; the flag is
        // stored as isSetPw before the next screen is chosen.
        boolean hasPassword = thirdLogonbean.getData().getIs_password() != 0;
        AllSPUtils.put(context, "isSetPw", hasPassword);
        if (hasPassword) {
            gotoMainActivity();
        } else {
            // The SMS code is handed on to SetPasswordActivity, and this screen finishes so that
            // back does not return to login.
            SetPasswordActivity.start(this, verifyCode);
            finish();
        }
    }

    /** WXEntryActivity posts TYPE_FINISH_LOGIN while this screen is paused; BaseActivity listens all its life. */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // super runs first so that BaseActivity's own handling of the event still takes place.
        super.onEvent(event);
        if (Event.TYPE_FINISH_LOGIN.equals(event.getType())) {
            finish();
        }
    }
}
