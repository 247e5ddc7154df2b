/*
 * Base class for lesson pages: it reads the unit and lesson from its arguments, then opens a
 * screen for a tapped part according to the part's type. Video and preview parts also log that a
 * lesson was opened. A video part also posts a study record, and on success it broadcasts an Event
 * of type "1", which LearnIndexPageFragment.receiverPush handles by reloading its current course.
 */
package com.alretra.alretra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alretra.alretra.activity.CourseVideoPlayerActivity;
import com.alretra.alretra.activity.LessonReportActivity;
import com.alretra.alretra.activity.PracticeProgressActivity;
import com.alretra.alretra.activity.PreviewActivity;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.PartBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.recyclerview.viewholder.PartItemBaseViewHolder;
import com.alretra.alretra.retrofit.CarelessCallback;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AppSPUtils;
import com.alretra.alretra.viewmodel.LogLessonViewModel;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonBaseFragment extends BaseFragment implements PartItemBaseViewHolder.OnPartClickListener {
  /**
   * Argument keys; EXTRA_POSITION is declared but not read in this class.
   */
  public static final String EXTRA_UNIT_BEAN = "EXTRA_UNIT_BEAN";
  public static final String EXTRA_POSITION = "EXTRA_POSITION";
  public static final String EXTRA_LESSON = "EXTRA_LESSON";
  protected UnitBean unitBean;
  protected LessonBean lessonBean;

  @Override
  public View initView() {
    return null;
  }

  @Override
  public void initData() {

  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without arguments both fields stay null, and onPartClick then fails for every type that
    // reads them, so arguments must be set.
    if (getArguments() != null) {
      unitBean = (UnitBean) getArguments().getSerializable(EXTRA_UNIT_BEAN);
      lessonBean = (LessonBean) getArguments().getSerializable(EXTRA_LESSON);
    }
  }

  @Override
  public void onLessonClick(UnitBean unitBean, LessonBean lessonBean) {

  }

  @Override
  public void onPartClick(PartBean part) {
    Activity activity = getActivity();
    if (activity == null) return;
    // The unlock preference skips both the previous-part check and the report's read check.
    boolean unLockVideo = AppSPUtils.getBoolean(activity, "KEY_UNLOCK_ALL_COURSES");
    if (!unLockVideo && !part.isPreviousPartRead()) {
      ToastUtils.LvToastView(activity, "请先完成前面的练习噢");
      return;
    }
    try {
      int type = part.getType();
      String videoPath = part.getVideo_path();
      Bundle bundle = new Bundle();
      boolean logLesson = true;
      // The JSON is built for every type but used only by the video case; a JSONException lands in
      // the catch below, which prints it and opens nothing.
      JSONObject object = new JSONObject();
      object.put("video_path", part.getVideo_path());
      object.put("id", part.getPart_id());
      object.put("subtitle_ch", part.getSubtitle_ch());
      object.put("subtitle_en", part.getSubtitle_en());
      String videoObject = object.toString();
      switch (type) {
        case 0:
          // An empty video path toasts and returns before any study record or open log.
          if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.LvToastView(activity, "暂无内容");
            return;
          }
          bundle.putString("videoObject", videoObject);
          Intent mainIntent0 = new Intent(activity, CourseVideoPlayerActivity.class);
          mainIntent0.putExtras(bundle);
          activity.startActivity(mainIntent0);
          // The study record is posted as soon as the player starts, not when the video ends.
          postAndNotifyStudyRecord(unitBean.getCourse_id(), lessonBean.getLesson_id(), part.getPart_id());
          break;
        case 1:
        // Types 1 and 3 share the practice screen and are not logged as lesson opens.
        case 3:
          PracticeProgressActivity.start(activity, unitBean, lessonBean, part);
          logLesson = false;
          break;
        case 5:
          Intent mainIntent5 = new Intent(getContext(), PreviewActivity.class);
          mainIntent5.putExtra("EXTRA_COURSE_ID", unitBean.getCourse_id());
          mainIntent5.putExtra("EXTRA_LESSON_ID", lessonBean.getLesson_id());
          mainIntent5.putExtra("EXTRA_PART_ID", part.getPart_id());
          startActivity(mainIntent5);
          break;
        case 4:
          // The report needs a read part unless everything is unlocked; the part's own message is
          // shown when it has one.
          if (part.getRead() == 0 && !unLockVideo) {
            if (!TextUtils.isEmpty(part.getMsg())) {
              ToastUtils.showToast(activity, part.getMsg());
            } else {
              ToastUtils.showToast(activity, "请先做完本次课程的练习，才会有日报哦");
            }
            return;
          }
          LessonReportActivity.start(activity, lessonBean.getLesson_id());
          logLesson = false;
          break;
        // Any other type opens nothing.
        default:
          logLesson = false;
          break;
      }
      // Only types 0 and 5 reach here with logLesson still true.
      if (logLesson) {
        ViewModelProviders.of(this).get(LogLessonViewModel.class).logOpenLesson();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void postAndNotifyStudyRecord(int cid, int lid, int pid) {
    // Ids are sent as decimal strings; the Event passed on success carries the same course, lesson
    // and part ids.
    RetrofitSingleton.get().studyRecord(cid + "", lid + "", pid + "")
        .enqueue(new CarelessCallback<ResponseBody>() {
          @Override
          protected void onResult(@NonNull ResponseBody value) {
            EventBus.getDefault().post(new Event("1", cid, lid, pid));
          }
        });
  }
}
