/*
 * Shows the result screen after one practice stage. initData reads the step position, the score
 * JSON and an "other practices done" flag from the launching Intent, starts a short sound, and
 * sends the right/wrong counts to the server; the reply fills in the gem count. The Next button,
 * the back key and Cancel all stop the sound through endPlay and finish with a result code. On the
 * last page with other practices done, Next or Cancel first reports a study record and uploads a
 * finish log. The MediaPlayer in mp is shared by prepareMusic, onPrepared and endPlay.
 */
package com.alretra.alretra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.ScoreBean;
import com.alretra.alretra.retrofit.CarelessCallback;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.AliLogCollect;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.LogUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.widget.FlowerView;
import com.alretra.alretra.widget.ProcessImg;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeStageActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {

    private static final String LOG_STORE = "work";
    private static final String PROJECT = "joy-end-work";
    private MediaPlayer mp;
    private Typeface tf;
    private int mUserId;
    private boolean isLastPage;
    private boolean isOtherPracticesDone;
    private Uri uri;
    public static final int REQ_CODE = 100;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.rl_flower)
    FlowerView mFlowerView;
    @BindView(R.id.process)
    ProcessImg processImg;

    @Override
    public View initView() {
        setContentView(R.layout.activity_practice_stage);
        ButterKnife.bind(this);
        tf = Typeface.createFromAsset(getAssets(), "fonts/FredokaOne-Regular.ttf");
        return null;
    }

    @Override
    public void initData() {
        // userId is needed only by aliLog; it falls back to 0 when the preference is missing.
        mUserId = (Integer) AllSPUtils.get(context, "userId", 0);
        Intent intent = getIntent();
        int currentStep = intent.getIntExtra("practiceTypeProgress", 0);   // 当前练习数，即多少个练习顶部进度条
        int totalSteps = intent.getIntExtra("practiceTypesTotal", 0);   //顶部进度条
        // Both extras default to 0, so an Intent with neither extra counts as the last page (0 ==
        // 0).
        isLastPage = currentStep == totalSteps;
        isOtherPracticesDone = intent.getBooleanExtra("EXTRA_OTHER_DONE", false);
        title.setVisibility(View.VISIBLE);
        String scoreJsonObject = intent.getStringExtra("practiceScore");
        try {
            JSONObject workJson = new JSONObject(scoreJsonObject);

            // Chooses the sound by position: step 2 of 5 plays stage_next, while 5 of 5, or a step
            // past the total, plays stage_finish.
            if (currentStep < totalSteps) {
                uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.stage_next);
            } else {
                uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.stage_finish);
            }
            mFlowerView.setVisibility(View.VISIBLE);
            processImg.setProcess(totalSteps, currentStep);  //顶部进度条状态
            // uri must be set before this call, because prepareMusic reads it as the data source.
            prepareMusic();
            LogUtils.e("scoreJsonObject:" + workJson.toString());
            int workRightNum = workJson.getInt("workRightNum");
            int workErrorNum = workJson.getInt("workErrorNum");
            // Negative counts are sent as 0, so a right count of -1 reaches finishWork as 0.
            if (workRightNum < 0) {
                workRightNum = 0;
            }
            if (workErrorNum < 0) {
                workErrorNum = 0;
            }
            Log.i("2121", "workRightNum: " + workRightNum + "workErrorNum" + workErrorNum);
            RetrofitSingleton.get().finishWork(workJson.getInt("workType"), workRightNum, workErrorNum).enqueue(new CarelessCallback<ScoreBean>() {

                @Override
                protected void onResult(@NonNull ScoreBean bean) {
                    // Any code other than 10000 stops the sound and closes the screen without showing
                    // a score.
                    if (bean.getCode() != 10000) {
                        endPlay();
                        finish();
                        return;
                    }
                    if (bean.getData().getScore() > 0) {
                        mFlowerView.setVisibility(View.VISIBLE);
                    } else {
                        mFlowerView.setVisibility(View.GONE);
                    }

                    LogUtils.e("getScore():" + bean.getData().getScore());
                    title.setText("Congratulations !" + "\nYou got " + bean.getData().getScore() + " gems ." + "");

                }
            });
            title.setTypeface(tf);
            cancel.setTypeface(tf);
            next.setTypeface(tf);
            // Runs only if all the JSON reads above succeeded. A JSONException skips the request,
            // the fonts and the "Done" label, and a failed parse also leaves no sound playing.
            if (isLastPage) {
                next.setText("Done");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Prepares asynchronously, and onPrepared starts playback once loading finishes. An
     * IOException from setDataSource is swallowed, so the screen simply stays silent.
     */
    private void prepareMusic() {
        mp = new MediaPlayer();
        mp.setOnPreparedListener(this);
        try {
            mp.reset();
            mp.setDataSource(this, uri);
            mp.setLooping(false);
            mp.prepareAsync();
        } catch (IOException e) {
        }
    }

    @OnClick({R.id.cancel, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancelPractice();
                break;
            case R.id.next:
                proceedToNextStage();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like Next, so it still sets a result and may post the study record.
        // Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            proceedToNextStage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void cancelPractice() {
        Intent intent = getIntent();
        int courseId = intent.getIntExtra("EXTRA_COURSE_ID", 0);
        int lessonId = intent.getIntExtra("EXTRA_LESSON_ID", 0);   // 第几个课程
        int partId = intent.getIntExtra("EXTRA_PART_ID", 0);

        // Records the part only when this is the last stage and the launcher reported the other
        // practices as done; otherwise Cancel just closes.
        if (isLastPage && isOtherPracticesDone) {
            postAndNotifyStudyRecord(courseId, lessonId, partId);
            aliLog(partId);
        }
        endPlay();
        // The caller gets RESULT_CANCELED with no data on every Cancel path, including the one
        // that posted a study record.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void proceedToNextStage() {
        Intent intent = getIntent();
        int courseId = intent.getIntExtra("EXTRA_COURSE_ID", 0);
        int lessonId = intent.getIntExtra("EXTRA_LESSON_ID", 0);   // 第几个课程

        int partId = intent.getIntExtra("EXTRA_PART_ID", 0);

        // Both branches return RESULT_OK. Only the last page adds EXTRA_RESULT_IS_LAST_PAGE=true,
        // so the caller can tell it apart from an ordinary advance.
        if (isLastPage) {
            if (isOtherPracticesDone) {
                postAndNotifyStudyRecord(courseId, lessonId, partId);
                aliLog(partId);
            }
            endPlay();
            Intent data = new Intent();
            data.putExtra("EXTRA_RESULT_IS_LAST_PAGE", true);
            setResult(RESULT_OK, data);
            finish();
        } else {
            endPlay();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * examId receives the part id and is sent as comm_video_id; every other field except uid is a
     * fixed "0" or a constant label. A JSONException is printed and the partly built object is
     * still uploaded.
     */
    private void aliLog(int examId) {
        AliLogCollect aliLogCollect = new AliLogCollect(context, PROJECT, LOG_STORE);
        JSONObject json = new JSONObject();
        try {
            json.put("uid", mUserId);
            json.put("type", "0");
            json.put("log_type", "finish_work");
            json.put("work_id", "0");
            json.put("comm_id", "0");
            json.put("num", "0");
            json.put("total", "0");
            json.put("comm_video_id", examId);
            json.put("repeat", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("last:" + json.toString());
        aliLogCollect.asyncUploadLog(json);   //阿里云日志
    }

    /**
     * Nulls mp after releasing it, so a second call, for example Next after a failed score reply,
     * does nothing.
     */
    private void endPlay() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Reports the finished part to the server, then posts a study record event.
     */
    private void postAndNotifyStudyRecord(final int unitId, final int lessonId, final int partId) {
        // The ids go to the server as decimal strings, and the Event is posted only from onResult.
        RetrofitSingleton.get().studyRecord(unitId + "", lessonId + "", partId + "").enqueue(new CarelessCallback<ResponseBody>() {
            @Override
            protected void onResult(@NonNull ResponseBody body) {
                EventBus.getDefault().post(new Event("1", unitId, lessonId, partId));
            }
        });
    }
}
