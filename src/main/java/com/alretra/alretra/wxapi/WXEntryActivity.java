/*
 * Activity the WeChat OpenSDK calls back into with login-authorization and share results. A
 * successful authorization posts the code on EventBus, then runs a chain of asynchronous Retrofit
 * calls, each started in the previous callback. The chain exchanges the code for an access token
 * and openid, then loads the WeChat profile and stores gender and nickname in preferences. Next it
 * either binds WeChat to the current account or registers or logs in through the app server. Login
 * goes on to BindPhoneActivity, MakeLevelWebActivity or ThirdMainActivity depending on the
 * phone-binding flag and the user's level. Share outcomes and failed steps show a toast and finish
 * the activity.
 */
package com.alretra.alretra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alretra.alretra.activity.MakeLevelWebActivity;
import com.alretra.alretra.activity.ThirdMainActivity;
import com.alretra.alretra.activity.UserInforActivity;
import com.alretra.alretra.bean.UpdateUserBean;
import com.alretra.alretra.bean.WxAccessTokenBean;
import com.alretra.alretra.bean.WxUserBean;
import com.alretra.alretra.bean.thirdLogonbean;
import com.alretra.alretra.bean.userAllInforBean;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.twoversionactivity.BindPhoneActivity;
import com.alretra.alretra.utiles.ComUtils;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.LogUtils;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Preference key: when its value is true, getUserInfo binds WeChat to the account instead of
     * logging in; a successful bind sets it to true.
     */
    public static final String IS_BIND_WECHAT_ACTION = "isBindWechart";

    /**
     * Used both to create the SDK handle and as the appid in the token request.
     */
    public static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI mWeixinAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with signature checking on; the SDK handle is needed before any intent can be
        // dispatched.
        mWeixinAPI = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
        // The SDK reads the launching intent and reports it through onReq or onResp on this
        // handler.
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in line with the newest intent handed to the SDK.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);//必须调用此句话
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.e("onReq");
    }


    /**
     * 微信返回的响应将回调到onResp方法
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.e("onResp：：：" + baseResp.errStr + "：：：" + baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                LvLog.e("ERR_OK");
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        SendAuth.Resp mResp = (SendAuth.Resp) baseResp;
                        // The code is posted for other subscribers and is also used here to
                        // continue the login.
                        EventBus.getDefault().post(new Event("TYPE_WECHAT_CODE", mResp.code));
                        // The activity is not finished here; it stays open until the chain of
                        // callbacks ends.
                        getAccess_token(mResp.code);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://分享
                        ToastUtils.showToast(this, "分享成功");
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                LvLog.e("ERR_USER_CANCEL");
                // Only share cancellations show a toast; a cancelled authorization just closes.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
                    ToastUtils.showToast(this, "分享已取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                LvLog.e("ERR_AUTH_DENIED");
                finish();
                break;
            // Any other error code closes the activity without a message.
            default:
                finish();
                break;
        }
    }

    /**
     * 获取openid accessToken值用于后期操作
     *
     * @param code 请求码
     */
    private void getAccess_token(final String code) {
        // Standard OAuth2 authorization_code exchange; the whole URL is passed to the Retrofit
        // method as a path.
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WEIXIN_APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        LogUtils.e("getAccess_token");

        RetrofitSingleton.get().getWxAccessToken(path).enqueue(new Callback<WxAccessTokenBean>() {
            @Override
            public void onResponse(@NonNull Call<WxAccessTokenBean> call, @NonNull Response<WxAccessTokenBean> response) {
                if (response.isSuccessful()) {
                    WxAccessTokenBean body = response.body();
                    if (body != null) {
                        String access_token = body.access_token;
                        String openid = body.openid;
                        getUserInfo(access_token, openid);
                        return;
                    }
                }
                // A non-2xx reply or an empty body goes through onFailure, so all failures end
                // with the same toast and finish.
                onFailure(call, new IOException("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<WxAccessTokenBean> call, @NonNull Throwable t) {
                ToastUtils.showToast(WXEntryActivity.this, "微信授权失败");
                finish();
            }
        });

    }

    /**
     * 获取微信的个人信息
     *
     * @param access_token 访问令牌
     * @param openid       微信的openid
     */
    private void getUserInfo(String access_token, final String openid) {
        String path = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        LogUtils.e("getUserInfo：" + openid);

        RetrofitSingleton.get().getWxUser(path).enqueue(new Callback<WxUserBean>() {
            @Override
            public void onResponse(@NonNull Call<WxUserBean> call, @NonNull Response<WxUserBean> response) {
                if (response.isSuccessful()) {
                    WxUserBean body = response.body();
                    if (body != null) {
                        // Saved before branching, so both the bind path and the login path have
                        // them in preferences.
                        AllSPUtils.put(getBaseContext(), "gender", body.sex);
                        AllSPUtils.put(getBaseContext(), "nickName", body.nickname);
                        // A stored Boolean is expected under this key; false when absent.
                        boolean isBindWechart = (boolean) AllSPUtils.get(getBaseContext(), IS_BIND_WECHAT_ACTION, false);
                        if (isBindWechart) {
                            setBindWechart(body.nickname, body.unionid, openid);
                        } else {
                            registerOrLoginWeChatUser(body.nickname, body.headimgurl, body.unionid, openid);
                            // The analytics event is logged only on the login path.
                            MobclickAgent.onEvent(WXEntryActivity.this, "logon_wecart");
                        }
                        return;
                    }
                }
                onFailure(call, new IOException("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<WxUserBean> call, @NonNull Throwable t) {
                ToastUtils.showToast(WXEntryActivity.this, "微信授权失败");
                finish();
            }
        });
    }


    /**
     * Sends nickname, unionid and openid to updateUser. Success, server rejection and network
     * failure all end by opening UserInforActivity and finishing.
     */
    private void setBindWechart(String nickName, String unionid, String openid) {
        Map<String, String> map = new HashMap<>();
        map.put("nickname", nickName);
        map.put("unionid", unionid);
        map.put("op_openid", openid);
        RetrofitSingleton.get().updateUser(map).enqueue(new Callback<UpdateUserBean>() {
            @Override
            public void onResponse(@NonNull Call<UpdateUserBean> call, @NonNull Response<UpdateUserBean> response) {
                UpdateUserBean body = response.body();
                if (body == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                // Status 0 is treated as rejection, and the server's info text is shown after
                // decoding with ComUtils.decodeToChart. Any other status sets both bind flags.
                if (body.status == 0) {
                    ToastUtils.LvToastView(getBaseContext(), ComUtils.decodeToChart(body.info));
                } else {
                    ToastUtils.LvToastView(getBaseContext(), "微信绑定成功");
                    AllSPUtils.put(getBaseContext(), IS_BIND_WECHAT_ACTION, true);
                    AllSPUtils.put(getBaseContext(), "isBindWechatOk", true);
                }
                Intent intent = new Intent(getBaseContext(), UserInforActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<UpdateUserBean> call, @NonNull Throwable t) {
                ToastUtils.LvToastView(getBaseContext(), "微信绑定失败");
                startActivity(new Intent(getBaseContext(), UserInforActivity.class));
                finish();
            }
        });
    }

    /**
     * 通过微信登录(注册\\登陆用户 )
     *
     * @param nickname   昵称
     * @param head_wx    头像地址
     * @param unionid    微信唯一标识
     * @param op_openid  微信的openid
     */
    private void registerOrLoginWeChatUser(String nickname, String head_wx, String unionid, String op_openid) {
        // Register-or-login keyed on the openid; fields this flow does not use are sent as empty
        // strings.
        Map<String, String> map = new HashMap<>();
        map.put("source", "and");
        map.put("register_method", "op_openid");
        map.put("register_val", op_openid);
        map.put("unionid", unionid);
        map.put("name", "");
        map.put("head_wx", head_wx);
        map.put("birth", "");
        map.put("sex", "");
        map.put("nickname", nickname);
        map.put("verifyCode", "");
        map.put("iv", "");
        map.put("encryptedData", "");
        map.put("password", "");

        RetrofitSingleton.get().registerOrLogin(map).enqueue(new Callback<thirdLogonbean>() {
            @Override
            public void onResponse(@NonNull Call<thirdLogonbean> call, @NonNull Response<thirdLogonbean> response) {
                if (response.isSuccessful()) {
                    thirdLogonbean body = response.body();
                    // Only a successful body with code 10000 goes on; other replies take no action
                    // in this callback.
                    if (body != null && body.getCode() == 10000) {
                        // Token and user id are stored before the userAllInfo calls below.
                        AllSPUtils.put(getBaseContext(), "accessToken", body.getData().getAccessToken());
                        AllSPUtils.put(getBaseContext(), "userId", body.getData().getU_id());
                        int isMobile = body.getData().getIs_mobile();//0未绑定手机号
                        if (isMobile == 0) {
                            // The level is fetched and stored before sending the user to bind a
                            // phone number.
                            RetrofitSingleton.get().userAllInfo().enqueue(new Callback<userAllInforBean>() {
                                @Override
                                public void onResponse(@NonNull Call<userAllInforBean> call, @NonNull Response<userAllInforBean> response) {
                                    userAllInforBean dataBean = response.body();
                                    if (dataBean != null && dataBean.getUser() != null) {
                                        AllSPUtils.put(WXEntryActivity.this, "UserLevel", dataBean.getUser().getLevel());
                                        AllSPUtils.put(WXEntryActivity.this, "isBindPhone", false);
                                        BindPhoneActivity.start(WXEntryActivity.this, false);
                                        // Posted so other subscribers can react to the end of the
                                        // login flow.
                                        EventBus.getDefault().post(new Event("TYPE_FINISH_LOGIN"));
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<userAllInforBean> call, @NonNull Throwable t) {
                                    ToastUtils.showToast(WXEntryActivity.this, "登录失败");
                                    finish();
                                }
                            });
                        } else {
                            AllSPUtils.put(WXEntryActivity.this, "isBindPhone", true);
                            gotoMainActivity();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<thirdLogonbean> call, @NonNull Throwable t) {
                ToastUtils.showToast(WXEntryActivity.this, "登录失败");
                finish();
            }
        });
    }

    /**
     * Loads the user record and stores its level. A level of 0 or less opens MakeLevelWebActivity;
     * otherwise ThirdMainActivity opens, reusing an instance already on top and clearing any
     * activities above an existing one.
     */
    protected void gotoMainActivity() {
        RetrofitSingleton.get().userAllInfo().enqueue(new Callback<userAllInforBean>() {
            @Override
            public void onResponse(@NonNull Call<userAllInforBean> call, @NonNull Response<userAllInforBean> response) {
                if (response.isSuccessful()) {
                    userAllInforBean dataBean = response.body();
                    if (dataBean != null && dataBean.getUser() != null) {
                        AllSPUtils.put(WXEntryActivity.this, "UserLevel", dataBean.getUser().getLevel());
                        if (dataBean.getUser().getLevel() <= 0) {
                            startActivity(new Intent(WXEntryActivity.this, MakeLevelWebActivity.class));
                        } else {
                            Intent intent = new Intent(WXEntryActivity.this, ThirdMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                        EventBus.getDefault().post(new Event("TYPE_FINISH_LOGIN"));
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<userAllInforBean> call, @NonNull Throwable t) {
                ToastUtils.showToast(WXEntryActivity.this, "登录失败");
                finish();
            }
        });
    }
}
