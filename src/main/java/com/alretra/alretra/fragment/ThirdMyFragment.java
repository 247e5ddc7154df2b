/*
 * Account page that shows the user's avatar and name and opens account, order, suggestion,
 * settings and redeem screens. The avatar path and name are cached in preferences: each resume
 * shows the cached values first, then asks the server and overwrites the cache and the views only
 * when the values differ. A user counts as logged in when a non-empty access token is stored;
 * every entry except settings first sends a logged-out user to the login screen. A successful
 * redeem switches the host activity to its lessons page.
 */
package com.alretra.alretra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.alretra.alretra.R;
import com.alretra.alretra.activity.RedeemCodeActivity;
import com.alretra.alretra.activity.SettingActivity;
import com.alretra.alretra.activity.SuggestionActivity;
import com.alretra.alretra.activity.ThirdMainActivity;
import com.alretra.alretra.activity.UserDetialWebActivity;
import com.alretra.alretra.activity.UserInforActivity;
import com.alretra.alretra.bean.userAllInforBean;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.twoversionactivity.LoginActivity;
import com.alretra.alretra.utiles.ComUtils;
import com.alretra.alretra.utiles.LogUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdMyFragment extends HomeBaseFragment {

    Unbinder unbinder;
    @BindView(R.id.head_image)
    ImageView headImage;
    @BindView(R.id.tv_name)
    TextView tvName;

    private static final int REQ_REDEEM = 100;
    /**
     * The last avatar path and display name written to preferences; getUserInfo compares against
     * them to skip repeated writes and image reloads.
     */
    private String thirdCashUserImg,thirdCashUserName;

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_third_my, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected boolean shouldInsetTop() {
        return false;
    }

    @Override
    public void initData() {
        thirdCashUserImg = (String) AllSPUtils.get(context, "thirdUserImg", "");
        thirdCashUserName = (String) AllSPUtils.get(context, "thirdUserName", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached values appear at once, and the network result updates them later if it differs.
        setCash();
        getUserInfo();
        LogUtils.e("fragemnt:onResume");
    }

    private void setCash() {
        // Glide rejects a destroyed activity, so the load is skipped in that case.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (!TextUtils.isEmpty(thirdCashUserImg)) {
                Glide.with(getActivity()).load("https://cdn.example/" + thirdCashUserImg).placeholder(R.drawable.ic_avatar).transform(new CircleCrop()).into(headImage);
            } else {
                Glide.with(getActivity()).load(R.drawable.ic_avatar).transform(new CircleCrop()).into(headImage);
            }
        }
        // An empty cached name leaves tvName as the layout sets it.
        if (!TextUtils.isEmpty(thirdCashUserName)) {
            tvName.setText(thirdCashUserName + "");
        }
    }

    @OnClick({R.id.my_avatar_container, R.id.rl_exchange, R.id.rl_my_third_order, R.id.rl_my_third_account, R.id.rl_my_third_sugget, R.id.rl_my_third_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_my_third_order:
                if (checkIsLogin()) {
                    gotoActivity(UserDetialWebActivity.class, false);
                }
                break;
            case R.id.rl_my_third_account:
                if (checkIsLogin()) {
                    gotoActivity(UserInforActivity.class, false);
                }
                break;
            case R.id.rl_my_third_sugget:
                if (checkIsLogin()) {
                    gotoActivity(SuggestionActivity.class, false);
                }
                break;
            case R.id.rl_my_third_set:
                gotoActivity(SettingActivity.class, false);
                break;
            case R.id.my_avatar_container:
                if (checkIsLogin()) {
                    gotoActivity(UserInforActivity.class, false);
                }
                break;
            case R.id.rl_exchange:
                if (checkIsLogin())
                    startActivityForResult(new Intent(getActivity(), RedeemCodeActivity.class), REQ_REDEEM);
                break;
        }
    }

    /**
     * For a logged-out user, this opens the login screen and returns false, so the caller stops
     * before opening the requested screen.
     */
    private boolean checkIsLogin() {
        if (!isLogin()) {
            startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        return true;
    }

    private boolean isLogin() {
        String accessToken = AllSPUtils.getAccessToken(context);
        return !TextUtils.isEmpty(accessToken);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the redeem request is handled here; other codes go to the superclass. The host must
        // be a ThirdMainActivity, or the cast throws ClassCastException.
        if (requestCode == REQ_REDEEM) {
            if (resultCode == Activity.RESULT_OK) {
                ThirdMainActivity activity = (ThirdMainActivity) getActivity();
                if (activity != null) {
                    activity.goToLessonsPage();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    private void getUserInfo() {
        // Logged-out users get no request; the cached values stay on screen.
        if (!isLogin()) {
            return;
        }
        // Retrofit on Android runs these callbacks on the main thread, so they can update views
        // directly.
        RetrofitSingleton.get().userAllInfo().enqueue(new Callback<userAllInforBean>() {
            @Override
            public void onResponse(@NonNull Call<userAllInforBean> call, @NonNull Response<userAllInforBean> response) {
                userAllInforBean userAllInforBean = response.body();
                // body() is null for unsuccessful HTTP responses, and the screen is left as it is.
                if (userAllInforBean == null) {
                    return;
                }
                userAllInforBean.UserBean user = userAllInforBean.getUser();
                if (user == null) {
                    return;
                }
                // An empty head shows the default avatar but leaves the cached path unchanged.
                if (TextUtils.isEmpty(user.getHead())) {
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        Glide.with(getActivity()).load(R.drawable.ic_avatar).transform(new CircleCrop()).into(headImage);
                    }
                } else {
                    // With cached "a.png" and server "b.png", the preference and field become
                    // "b.png" and the image reloads; matching values change nothing.
                    if (!thirdCashUserImg.equals(user.getHead())) {
                        AllSPUtils.put(context, "thirdUserImg", user.getHead());
                        thirdCashUserImg = user.getHead();
                        if (getActivity() != null && !getActivity().isDestroyed()) {
                            Glide.with(getActivity()).load("https://cdn.example/" + user.getHead()).placeholder(R.drawable.ic_avatar).transform(new CircleCrop()).into(headImage);
                        }
                    }
                }
                // The name is chosen in this order: the account name, then the decoded nickname,
                // then the mobile number. The mobile number is shown but never cached.
                String decodeNname = ComUtils.decodeToChart(user.getNickname());
                if (TextUtils.isEmpty(user.getName())) {
                    if (TextUtils.isEmpty(decodeNname)) {
                        tvName.setText(user.getMobile() + "");
                    }else {
                        // Comparison is against the cached value, kept in step with what is saved.
                        if (!thirdCashUserName.equals(decodeNname)) {
                            AllSPUtils.put(context, "thirdUserName", decodeNname);
                            thirdCashUserName = decodeNname;
                            tvName.setText(decodeNname + "");
                        }

                    }

                } else {
                    if (!thirdCashUserName.equals(user.getName())) {
                        AllSPUtils.put(context, "thirdUserName", user.getName());
                        thirdCashUserName = user.getName();
                        tvName.setText(user.getName() + "");
                    }
                }
            }

            // Failures are ignored, so the cached avatar and name stay on screen.
            @Override
            public void onFailure(@NonNull Call<userAllInforBean> call, @NonNull Throwable t) {
            }
        });
    }
}
