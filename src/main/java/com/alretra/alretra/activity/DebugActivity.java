/*
 * Provides a developer settings screen that loads debug flags from AppSPUtils into the bound views
 * when created and writes them back whenever a switch or button is clicked. Every bound control
 * goes through onClickView, which dispatches on the view id. Depending on the id it persists a
 * flag, opens another screen, crashes the app or starts a data export. Switching the API endpoint
 * flips a stored flag, rebuilds the URL and Retrofit setup, clears AllSPUtils storage and restarts
 * at the splash screen. The export runs serializeAllUnits, then serializeAllUnitsDoIt, which
 * fetches the lesson list asynchronously, fetches each unit on a worker thread and hands the
 * results to saveUnits.
 */
package com.alretra.alretra.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.LearnLevelBean;
import com.alretra.alretra.bean.LevelListUnitBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.fragment.LogoutDialogFragment;
import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.GsonSingleton;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.utiles.prefs.AppSPUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class DebugActivity extends AppCompatActivity {
    private static final String TAG = "DebugActivity";
    private static final String TAG_LOGOUT = "TAG_LOGOUT";
    /**
     * The widget fields below are filled by ButterKnife.bind in onCreate, so they are null before
     * that call and again after the bindings are cleared.
     */
    @BindView(R.id.edit_question_type)
    EditText edit_question_type;
    @BindView((R.id.tv_status))
    TextView tv_status;
    @BindView(R.id.tv_video_cache)
    TextView tv_video_cache;
    @BindView(R.id.switch_video_cache)
    Switch switch_video_cache;
    @BindView(R.id.switch_developer)
    Switch switch_developer;
    @BindView(R.id.switch_unlock_all)
    Switch switch_unlock_all;
    @BindView(R.id.switch_exit_directly)
    Switch switch_exit_directly;
    @BindView(R.id.switch_skip_upload_recording)
    Switch switch_skip_upload_recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout; every field access below depends on it.
        ButterKnife.bind(this);

        // Restores the question-type override saved earlier with the save button, so the editor
        // shows the value that is currently in effect.
        String questionType = AppSPUtils.getString(this, "debug_question_type");
        edit_question_type.setText(questionType);
        // The status text follows KEY_USE_DEBUG_API: true shows the test API label, false or unset
        // shows the production label.
        tv_status.setText(AppSPUtils.getBoolean(this, "KEY_USE_DEBUG_API") ? "当前API为测试" : "当前API为正式");

        // video cache
        if (AppSPUtils.getBoolean(this, "KEY_VIDEO_CACHE_DISABLED")) {
            // The stored key records "disabled", so the switch shows the inverse: a true flag
            // leaves the switch unchecked.
            tv_video_cache.setText("EXO视频缓存已禁用");
            switch_video_cache.setChecked(false);
        } else {
            tv_video_cache.setText("EXO视频缓存已启用");
            switch_video_cache.setChecked(true);
        }

        // developer mode
        boolean isDeveloper = AppSPUtils.getBoolean(this, "KEY_DEVELOPER");
        switch_developer.setChecked(isDeveloper);

        // unlock all
        boolean unlockAll = AppSPUtils.getBoolean(this, "KEY_UNLOCK_ALL_COURSES");
        // Label and checked state both come from the one stored flag, so they start out in
        // agreement; onClickView keeps them in step after each toggle.
        switch_unlock_all.setText(unlockAll ? "所有进度已解锁" : "进度未解锁");
        switch_unlock_all.setChecked(unlockAll);

        // exit directly
        boolean exitDirectly = AppSPUtils.getBoolean(this, "KEY_EXIT_DIRECTLY");
        switch_exit_directly.setText(exitDirectly ? "返回键直接退出" : "返回键点击两次退出");
        switch_exit_directly.setChecked(exitDirectly);

        // skip upload recording
        boolean skipUploadRecording = AppSPUtils.getBoolean(this, "KEY_SKIP_UPLOAD_RECORDING");
        switch_skip_upload_recording.setChecked(skipUploadRecording);
    }

    /**
     * Every listed id shares this one handler, and each id must exist in the layout because the
     * binding treats all of them as required.
     */
    @OnClick({
            R.id.btn_crash,
            R.id.btn_login,
            R.id.btn_serialize_all_units,
            R.id.btn_switch_url,
            R.id.btn_question_type,
            R.id.btn_question_type_cancel,
            R.id.btn_invalidate_token,
            R.id.btn_test_pay,
            R.id.btn_test_level,
            R.id.switch_developer,
            R.id.switch_unlock_all,
            R.id.switch_exit_directly,
            R.id.switch_video_cache,
            R.id.switch_skip_upload_recording,
    })
    public void onClickView(View v) {
        // A switch has already toggled by the time its click arrives, so each switch case reads
        // isChecked as the new value to store.
        switch (v.getId()) {
            case R.id.btn_crash:
                // Deliberate crash for testing crash handling; the throw ends the case, so it
                // needs no break.
                throw new RuntimeException("manually crash");
            case R.id.btn_test_level:
                startActivity(new Intent(DebugActivity.this, MakeLevelWebActivity.class));
                break;
            case R.id.btn_login:
                new LogoutDialogFragment().show(getSupportFragmentManager(), TAG_LOGOUT);
                break;

            case R.id.btn_serialize_all_units:
                serializeAllUnits();
                break;

            case R.id.btn_switch_url:

                // The switch runs only after confirmation because it wipes stored data and
                // restarts the app.
                new AlertDialog.Builder(this)
                        .setMessage("切换api将重启，是否切换")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The flag is flipped before NetUrl.setupUrl() so that setup
                                // reads the new value.
                                AppSPUtils.putBoolean(DebugActivity.this, "KEY_USE_DEBUG_API",
                                        !AppSPUtils.getBoolean(DebugActivity.this, "KEY_USE_DEBUG_API"));


                                // Once the flag is flipped, the URLs are rebuilt, the Retrofit
                                // singleton is reset and AllSPUtils storage is cleared. Clearing
                                // that storage also drops the accessToken that
                                // btn_invalidate_token writes.
                                NetUrl.setupUrl();
                                RetrofitSingleton.reset();
                                AllSPUtils.clear(DebugActivity.this);
                                Intent intent = new Intent(DebugActivity.this, SplashActivity.class);
                                // NEW_TASK together with CLEAR_TASK finishes every activity in the
                                // task, this one included, so the app starts again from the splash
                                // screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;

            case R.id.btn_question_type:
                // Stores the editor text exactly as typed, including an empty string.
                AppSPUtils.putString(this, "debug_question_type", edit_question_type.getText().toString());
                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_question_type_cancel:
                // The field is emptied first and then read back, so the stored override matches
                // the cleared editor and onCreate later shows it blank.
                edit_question_type.setText(null);
                AppSPUtils.putString(this, "debug_question_type", edit_question_type.getText().toString());
                Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_invalidate_token:
                // Overwrites the stored token with a whole number from 0 to 99 as text; for
                // example, Math.random() returning 0.4273 gives 42.73, which the cast truncates to
                // "42".
                AllSPUtils.put(this, "accessToken", Integer.toString((int) (Math.random() * 100)));
                ToastUtils.showToast(this, "token已设为随机字符串");
                break;

            case R.id.btn_test_pay:
                startActivity(new Intent(this,PayWebActivity.class));
                break;

            case R.id.switch_developer:
                AppSPUtils.putBoolean(this, "KEY_DEVELOPER", switch_developer.isChecked());
                break;

            case R.id.switch_unlock_all:
                boolean isUnlockAll = switch_unlock_all.isChecked();
                AppSPUtils.putBoolean(this, "KEY_UNLOCK_ALL_COURSES", isUnlockAll);
                switch_unlock_all.setText(isUnlockAll ? "所有进度已解锁" : "进度未解锁");
                break;

            case R.id.switch_exit_directly:
                boolean exitDirectly = switch_exit_directly.isChecked();
                AppSPUtils.putBoolean(this, "KEY_EXIT_DIRECTLY", exitDirectly);
                switch_exit_directly.setText(exitDirectly ? "返回键直接退出" : "返回键点击两次退出");
                break;

            case R.id.switch_video_cache:
                boolean enableCache = this.switch_video_cache.isChecked();
                // Stored inverted: the key means "disabled", so switching the cache on writes
                // false.
                AppSPUtils.putBoolean(this, "KEY_VIDEO_CACHE_DISABLED", !enableCache);
                this.tv_video_cache.setText(enableCache ? "EXO视频缓存已启用" : "EXO视频缓存已禁用");
                break;

            case R.id.switch_skip_upload_recording:
                AppSPUtils.putBoolean(this, "KEY_SKIP_UPLOAD_RECORDING", this.switch_skip_upload_recording.isChecked());
                break;
        }
    }

    /**
     * The export runs only when the stored user id equals 2121 and the user then confirms the
     * dialog; any other user gets a toast and nothing is fetched.
     */
    private void serializeAllUnits() {
        if (!Objects.equals(AllSPUtils.getUserId(this), 2121)) {
            ToastUtils.showToast(this, "请用Mira老师的账号登录");
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage("这个功能会抓取所有的课程信息并且保存起来，你确定要做吗？")
                .setCancelable(true)
                .setPositiveButton("Do it. Now!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        serializeAllUnitsDoIt();
                    }
                })
                .setNegativeButton("Nah, forget it", null)
                .show();
    }

    /**
     * Two-stage fetch: the lesson list arrives through enqueue, then each unit's detail is
     * requested one at a time with blocking execute calls on a new thread, since execute blocks
     * its caller.
     */
    private void serializeAllUnitsDoIt() {
        RetrofitSingleton.get().lessonList().enqueue(new retrofit2.Callback<Envelope<List<LearnLevelBean>>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<List<LearnLevelBean>>> call, @NonNull Response<Envelope<List<LearnLevelBean>>> response) {
                if (!response.isSuccessful() || response.body() == null || response.body().data == null) {
                    // Routes a failed status, missing body or missing data into onFailure with an
                    // empty RuntimeException, so both kinds of failure end in a printed stack
                    // trace and no further action.
                    onFailure(call, new RuntimeException());
                    return;
                }

                List<LearnLevelBean> allLessons = response.body().data;
                List<LevelListUnitBean> allUnits = new ArrayList<>();
                for (LearnLevelBean lesson : allLessons) {
                    // Flattens every lesson's course list into one list; for example, two lessons
                    // with 3 and 4 courses give 7 units to fetch.
                    allUnits.addAll(lesson.getCourse());
                }
                LvLog.d(TAG, "all lessons " + allUnits.size() + ", " + allUnits);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<UnitBean> allUnitDetail = new ArrayList<>();
                        for (LevelListUnitBean lesson : allUnits) {
                            try {
                                // The requests are sequential, so the total time grows with the
                                // number of units.
                                Response<Envelope<UnitBean>> resp = RetrofitSingleton.get().unit(lesson.getId()).execute();
                                if (!resp.isSuccessful() || resp.body() == null || resp.body().data == null) {
                                    // A unit whose response fails or has no data is skipped, so
                                    // the saved list can be shorter than allUnits.
                                    continue;
                                }

                                UnitBean unit = resp.body().data;
                                // Saves the value returned by updateReadStatus rather than the raw
                                // unit.
                                allUnitDetail.add(unit.updateReadStatus());
                            } catch (Exception e) {
                                // Catching per unit keeps one failed request from ending the whole
                                // loop.
                                e.printStackTrace();
                            }
                        }
                        LvLog.d(TAG, "unit count " + allUnitDetail.size());
                        LvLog.json(allUnitDetail);

                        // A null path means one of the writes in saveUnits failed.
                        String path = saveUnits(allUnitDetail);
                        if (path != null) {
                            ToastUtils.showToast(DebugActivity.this, "all units saved at " + path);
                        } else {
                            ToastUtils.showToast(DebugActivity.this, "saving failed");
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<List<LearnLevelBean>>> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Writes the same list twice to the app-specific external Downloads directory: Java-serialized
     * to all_units.data and as Gson JSON to all_units.json. It returns the .data path on success
     * and null on an IOException. That includes NotSerializableException when an element can't be
     * serialized, in which case the JSON file may be left empty.
     */
    private String saveUnits(List<UnitBean> allUnits) {
        File file1 = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "all_units.data");
        File file2 = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "all_units.json");
        // try-with-resources closes both writers and so flushes their buffers; without the close,
        // the files could end up truncated.
        try (ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file1)));
             BufferedWriter bw = new BufferedWriter(new FileWriter(file2))) {
            oos.writeObject(allUnits);
            bw.write(GsonSingleton.get().toJson(allUnits));
            // The streams close after this return is evaluated, and if a close throws, the
            // IOException is caught and null is returned instead.
            return file1.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
