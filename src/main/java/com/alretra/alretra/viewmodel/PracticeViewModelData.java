/*
 * Loads the practice items for a part and a set of homework ids into liveData, and tracks the
 * answers given while this view model lives. Each right or wrong answer raises a per-type counter
 * and sends an analytics record through a log collector created on first use. A right answer also
 * reports its homework to the server until that report succeeds. A wrong answer of type "1", "2"
 * or "3" adds its id to a per-type list that getWrongWordIds joins into a comma string.
 */
package com.alretra.alretra.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.bean.PracticeBean;
import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.retrofit.SimpleCallback;
import com.alretra.alretra.utiles.AliLogCollect;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础+练习页面数据加载
 */
public class PracticeViewModelData extends AndroidViewModel {

    private static final String TAG = PracticeViewModelData.class.getSimpleName();

    public PracticeViewModelData(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Result<List<PracticeBeanNew>>> liveData = new MutableLiveData<>();

    /**
     * Posts loading first; on success the converted list, never null, is published and an
     * open_work record is sent, and on failure the error is published and logged with the request
     * arguments.
     */
    public void fetchData(int partId, String homeworkIds) {
        liveData.setValue(Result.ofLoading());
        RetrofitSingleton.get().homeworkDetail(partId, homeworkIds).enqueue(new SimpleCallback<List<PracticeBean.DataBean>>(getApplication()) {
            @Override
            public void onGood(@NonNull List<PracticeBean.DataBean> data) {
                liveData.setValue(Result.ofValue(filter(PracticeBeanNew.convertDataModel(data))));
                logOpenPractice(partId);
            }

            @Override
            public void onBad(Throwable throwable) {
                liveData.setValue(Result.ofError(throwable));
                LvLog.e(TAG, "fetching data failed, partId " + partId + ", homeworkIds " + homeworkIds);
                LvLog.e(TAG, throwable);
            }
        });
    }

    /**
     * Turns a null conversion result into an empty list so observers never receive null as the
     * value.
     */
    @NonNull
    private List<PracticeBeanNew> filter(@Nullable List<PracticeBeanNew> list) {
        if (list == null) return new ArrayList<>();
        return list;
    }

    /**
     * Keys are the string type codes "1", "2" and "3"; each list holds distinct ids in the order
     * they were first answered wrong.
     */
    private Map<String, List<Integer>> wrongWordIdListByType = new HashMap<>();

    /**
     * Right answers counted per numeric type; a missing key means zero.
     */
    private Map<Integer, Integer> workRightMap = new HashMap<>();

    private Map<Integer, Integer> workWrongMap = new HashMap<>();

    private AliLogCollect aliLogCollect;

    /**
     * The item's flag is set only after the server accepts the log, so an item already logged
     * makes no call and a failed upload is tried again on the next right answer.
     */
    public void logHomework(PracticeBeanNew practice, int partId) {
        if (practice.homeworkLogged) {
            return;
        }
        RetrofitSingleton.get().homeworkLog(practice.getHomeworkId(), partId, practice.getRootId()).enqueue(new SimpleCallback<Object>(getApplication()) {
            @Override
            public void onGood(@NonNull Object data) {
                practice.homeworkLogged = true;
                LvLog.d(TAG, "logHomework good " + data);
            }

            @Override
            public void onBad(Throwable throwable) {
                LvLog.e(TAG, "logHomework failed, homewordId " + practice.getHomeworkId() + ", partId " + partId + ", rootId " + practice.getRootId());
                LvLog.e(TAG, throwable);
            }
        });
    }

    private void logOpenPractice(int partId) {
        setALiLog(null, "open_work", partId);
    }

    private void logRightAnswer(PracticeBeanNew practice, int partId) {
        setALiLog(practice, "success_work", partId);
        logHomework(practice, partId);
    }

    private void logWrongAnswer(PracticeBeanNew practice, int partId) {
        setALiLog(practice, "error_work", partId);
    }

    /**
     * Builds one analytics record; when practice is null, as for open_work, type is empty and
     * work_id, num and total are "0".
     */
    private void setALiLog(@Nullable PracticeBeanNew practice, String logType, int partId) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(AllSPUtils.getUserId(getApplication())));
        map.put("type", practice != null? practice.getType() : "");
        map.put("log_type",  String.valueOf(logType));
        map.put("work_id", practice != null ?  "" + practice.getId() : "0");
        map.put("num", practice != null ? String.valueOf(practice.positionInType) : "0");
        map.put("total", practice != null? String.valueOf(practice.totalOfType) : "0");
        map.put("comm_video_id", String.valueOf(partId));
        map.put("comm_id", "0");
        map.put("repeat", "0");
        // The collector is made on first use and reused for every later record.
        if (aliLogCollect == null) {
            aliLogCollect = new AliLogCollect(getApplication(), "joy-end-work", "work");
        }
        aliLogCollect.asyncUploadLog(map);
    }

    /**
     * The count goes from absent to 1, then to 2 on a second right answer of the same type, before
     * the record and homework log are sent.
     */
    public void recordWorkRight(PracticeBeanNew practice, int partId) {
        Integer integer = workRightMap.get(practice.getTypeInt());
        if (integer == null) {
            integer = 0;
        }
        integer += 1;
        workRightMap.put(practice.getTypeInt(), integer);
        logRightAnswer(practice, partId);
    }

    public int getWorkRightCount(int type) {
        Integer integer = workRightMap.get(type);
        if (integer == null) {
            return 0;
        }
        return integer;
    }

    /**
     * Besides counting, this feeds the wrong-id list and sends an error_work record, but never the
     * homework log.
     */
    public void recordWorkWrong(PracticeBeanNew practice, int partId) {
        Integer integer = workWrongMap.get(practice.getTypeInt());
        if (integer == null) {
            integer = 0;
        }
        integer += 1;
        workWrongMap.put(practice.getTypeInt(), integer);
        addWrongWord(practice.getType(), practice.getId());
        logWrongAnswer(practice, partId);
    }

    public int getWorkWrongCount(int type) {
        Integer integer = workWrongMap.get(type);
        if (integer == null) {
            return 0;
        }
        return integer;
    }

    /**
     * Ids of other types are ignored, and repeated wrong answers to one id keep a single entry.
     */
    private void addWrongWord(String type, int id) {
        if (type.equals("1") || type.equals("2") || type.equals("3")) {
            List<Integer> list = this.wrongWordIdListByType.get(type);
            if (list == null) {
                list = new ArrayList<>();
                wrongWordIdListByType.put(type, list);
            }
            if (!list.contains(id)) {
                list.add(id);
            }
        }
    }

    /**
     * Returns null when the type has no wrong ids; otherwise ids 5 then 9 give "5,9".
     */
    @Nullable
    public String getWrongWordIds(String wordType) {
        List<Integer> list = wrongWordIdListByType.get(wordType);
        if (list == null) {
            return null;
        }
        return TextUtils.join(",", list);
    }

}
