package com.alretra.alretra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alretra.alretra.bean.userAllInforBean;
import com.alretra.alretra.fragment.LogoutDialogFragment;
import com.alretra.alretra.recriver.NetBroadcastReceiver;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: onCreate sets {@link #context}, calls initView (a returned view becomes
 * the content) and then initData. From then on it listens for TYPE_LOGOUT (replies to calls made in
 * initData can come before onResume); while resumed it listens for the network.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    private NetBroadcastReceiver netBroadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView and initData so subclasses can use it there and in callbacks started
        // from them.
        context = this;
        // Paired with unregister in onDestroy. EventBus throws if the same object registers twice,
        // so subclasses must not register again.
        EventBus.getDefault().register(this);
        View view = initView();
        // Subclasses that call setContentView themselves return null, so the layout is not set a
        // second time.
        if (view != null) {
            setContentView(view);
        }
        initData();
    }

    public abstract View initView();

    public abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver on each resume. onPause unregisters it and nulls it, so there is at
        // most one registration at a time.
        netBroadcastReceiver = new NetBroadcastReceiver();
        registerReceiver(netBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check skips unregistering when none is held; unregisterReceiver throws for a
        // receiver that is not registered.
        if (netBroadcastReceiver != null) {
            unregisterReceiver(netBroadcastReceiver);
            netBroadcastReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The screen in front shows the dialog; screens behind it (state saved) leave it to that one.
     * EnvelopeConverterFactory posts TYPE_LOGOUT from the OkHttp thread; MAIN brings it here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // showNow after the state is saved would throw IllegalStateException. The tag check keeps
        // the dialog to one.
        if (Event.TYPE_LOGOUT.equals(event.getType()) && !getSupportFragmentManager().isStateSaved()
                && getSupportFragmentManager().findFragmentByTag("TAG_LOGOUT") == null) {
            // showNow: a second -1 reply in the same turn then finds the dialog by its tag.
            new LogoutDialogFragment().showNow(getSupportFragmentManager(), "TAG_LOGOUT");
        }
    }

    /**
     * Hides status and navigation bars (sticky immersive); works before setContentView too.
     */
    public void hideSystemBarsImmersive() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void showSystemBars() {
        // LAYOUT_STABLE on its own clears the hide flags, so the bars come back while the layout
        // insets stay stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void gotoActivity(Class<? extends Activity> clz, boolean finish) {
        gotoActivity(clz, null, finish);
    }

    /**
     * Extras are copied only when given. With finish true, this screen closes after the next one
     * is started.
     */
    public void gotoActivity(Class<? extends Activity> clz, Bundle extras, boolean finish) {
        Intent intent = new Intent(this, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * After login: a user without a level goes to the level test, else to the main screen; the
     * login screens are closed with TYPE_FINISH_LOGIN, and so is this one.
     */
    public void gotoMainActivity() {
        RetrofitSingleton.get().userAllInfo().enqueue(new Callback<userAllInforBean>() {
            @Override
            public void onResponse(@NonNull Call<userAllInforBean> call, @NonNull Response<userAllInforBean> response) {
                userAllInforBean dataBean = response.body();
                // With no body or no user nothing happens and this screen stays; a failed call is
                // ignored the same way.
                if (dataBean != null && dataBean.getUser() != null) {
                    AllSPUtils.put(BaseActivity.this, "UserLevel", dataBean.getUser().getLevel());
                    // A level of 0 or below counts as no level yet.
                    if (dataBean.getUser().getLevel() <= 0) {
                        startActivity(new Intent(BaseActivity.this, MakeLevelWebActivity.class));
                    } else {
                        Intent intent = new Intent(BaseActivity.this, ThirdMainActivity.class);
                        // If a ThirdMainActivity is already on the stack, it is reused and the
                        // screens above it are closed instead of a second copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    EventBus.getDefault().post(new Event(Event.TYPE_FINISH_LOGIN));
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<userAllInforBean> call, @NonNull Throwable t) {
            }
        });
    }
}
