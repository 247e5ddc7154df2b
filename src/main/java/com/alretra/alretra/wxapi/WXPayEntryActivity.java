/*
 * Receives WeChat Pay results from the OpenSDK. onCreate registers the app ID, hands the launching
 * intent to the SDK, and fills analytics attributes from the stored phone number and user id.
 * onResp handles only pay responses: success logs an analytics event and opens ThirdMainActivity,
 * cancellation logs a separate event, and any other code shows a failure toast. Every pay response
 * finishes the activity.
 */
package com.alretra.alretra.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alretra.alretra.activity.ThirdMainActivity;
import com.alretra.alretra.utiles.LogUtils;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Attributes sent with the buy_success and buy_cancel analytics events.
     */
    private Map<String, String> umengBuy = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with signature checking off, then registered under the same app ID.
        api = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        String phoneNum = (String) AllSPUtils.get(getBaseContext(), "phoneNum", "");
        // Guards against the preference helper returning null, so the analytics map never holds a
        // null phone.
        if (phoneNum == null) {
            phoneNum = "";
        }
        // The user id is expected to be stored as an int, with 0 when absent; concatenation turns
        // it into a String.
        String userId = "" + ((int) AllSPUtils.get(getBaseContext(), "userId", 0));
        umengBuy.put("user_phone", phoneNum);
        umengBuy.put("user_id", userId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged.
        LogUtils.e(req.openId);
    }


    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored and leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {//支付成功
                MobclickAgent.onEvent(this, "buy_success", umengBuy);
                Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getBaseContext(), ThirdMainActivity.class);
                Bundle bundle = new Bundle();
                // Extra "sign" set to 2 is passed in the bundle for ThirdMainActivity to read.
                bundle.putInt("sign", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (resp.errCode == -2) {//取消支付
                MobclickAgent.onEvent(this, "buy_cancel", umengBuy);
                ToastUtils.LvToastView(this, "取消支付");
                finish();
            } else {
                ToastUtils.LvToastView(this, "支付失败");
                finish();
            }
        }
    }
}
