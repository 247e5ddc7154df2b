/*
 * Loads every level with its units and drives swipe navigation between units. getAllLessons
 * fetches the levels, marks the current unit and level, numbers the unit titles and publishes the
 * levels to allLevelsLiveData, while it pushes the type-1 units into a subject. onDragGesture
 * pushes each gesture into a second subject. combineLatest joins the two, finds the neighbour of
 * the dragged unit and posts it, together with the gesture, to unitLiveData on the main thread.
 * The Rx subscription is created in a field initialiser and disposed in onCleared.
 */
package com.alretra.alretra.viewmodel;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alretra.alretra.R;
import com.alretra.alretra.application.MyApplication;
import com.alretra.alretra.bean.LearnLevelBean;
import com.alretra.alretra.bean.LevelListUnitBean;
import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 所有的Lesson 数据
 */
public class LessonListViewModel extends ViewModel {
    private static final String TAG = LessonListViewModel.class.getSimpleName();
    public MutableLiveData<List<LearnLevelBean>> allLevelsLiveData = new MutableLiveData<>();
    /**
     * Holds the real units (type 1, locked ones too), in level then course order; that order
     * defines left and right navigation, and a locked neighbour gets the purchase dialog.
     */
    private PublishSubject<List<LevelListUnitBean>> allUnlockedLessonsSubject = PublishSubject.create();

    /**
     * 手势拖动的方向信息
     */
    public static class DragInfo {
        public static final int DIRECTION_LEFT = 0;
        public static final int DIRECTION_RIGHT = 1;

        /**
         * unitId is the unit the gesture started on, and it is matched against getId() of the
         * units in the list.
         */
        public int unitId, direction;

        public DragInfo(int unitId, int direction) {
            this.unitId = unitId;
            this.direction = direction;
        }
    }

    /**
     * courseLevelId/courseId
     */
    public MutableLiveData<Pair<Integer, Integer>> courseIdLiveData = new MutableLiveData<>();
    /**
     * If a drag is sent before any list has arrived, combineLatest keeps it as the latest gesture
     * and combines it once the first list is emitted.
     */
    private PublishSubject<DragInfo> dragInfoSubject = PublishSubject.create();
    public MutableLiveData<Pair<LevelListUnitBean, DragInfo>> unitLiveData = new MutableLiveData<>();
    /**
     * This initialiser runs after the subject fields declared above it and before the constructor
     * body. That order means both subjects already exist when subscribed, and the subscription is
     * live before getAllLessons can emit into the PublishSubject, which does not replay to late
     * subscribers.
     */
    private Disposable disposable = Observable.combineLatest(allUnlockedLessonsSubject, dragInfoSubject, new BiFunction<List<LevelListUnitBean>, DragInfo, Pair<LevelListUnitBean, DragInfo>>() {
        @Override

        public Pair<LevelListUnitBean, DragInfo> apply(List<LevelListUnitBean> list, DragInfo dragInfo) {
            LvLog.d(TAG, "combine latest list " + list + ", dragInfo " + dragInfo);
            int unitId = dragInfo.unitId;
            // Example: for units with ids [7, 9, 12], a left drag on 9 finds index 1 and returns
            // 7, a right drag on 12 hits the last index and returns null, and a drag on 4 is not
            // found and also returns null.
            int index = -1;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == unitId) {
                        index = i;
                        break;
                    }
                }
            }
            // An unknown unit id (e.g. a placeholder, absent from the list) gives a null unit.
            if (index != -1) {
                // Dragging past either end yields a null unit paired with the gesture, which tells
                // the observer there is no neighbour.
                if (index == 0 && dragInfo.direction == DragInfo.DIRECTION_LEFT) {
                    //最小值
                    return new Pair<>(null, dragInfo);
                } else if (index == list.size() - 1 && dragInfo.direction == DragInfo.DIRECTION_RIGHT) {
                    //最大值
                    return new Pair<>(null, dragInfo);
                }
                if (dragInfo.direction == DragInfo.DIRECTION_LEFT) {
                    //向左滑，取左边的值
                    return new Pair<>(list.get(index - 1), dragInfo);
                } else {
                    return new Pair<>(list.get(index + 1), dragInfo);
                }
            }
            return new Pair<>(null, dragInfo);
        }
    }).distinct(new Function<Pair<LevelListUnitBean, DragInfo>, DragInfo>() {
        @Override
        public DragInfo apply(Pair<LevelListUnitBean, DragInfo> levelListUnitBeanDragInfoPair) {
            return levelListUnitBeanDragInfoPair.second;
        }
    }).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Pair<LevelListUnitBean, DragInfo>>() {
                @Override
                public void accept(Pair<LevelListUnitBean, DragInfo> levelListUnitBeanDragInfoPair) {
                    // observeOn above already moved delivery to the main thread, which setValue
                    // requires.
                    unitLiveData.setValue(levelListUnitBeanDragInfoPair);
                }
            });

    public LessonListViewModel() {
        // The data is requested as soon as the ViewModel is built; without a token nothing loads
        // until getAllLessons is called again.
        getAllLessons();
    }

    /**
     * 请求所有的Lesson
     */
    public void getAllLessons() {
        if (TextUtils.isEmpty(AllSPUtils.getAccessToken(MyApplication.get()))) {
            return;
        }
        RetrofitSingleton.get().lessonList().enqueue(new Callback<Envelope<List<LearnLevelBean>>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<List<LearnLevelBean>>> call, @NonNull Response<Envelope<List<LearnLevelBean>>> response) {
                Envelope<List<LearnLevelBean>> envelope = response.body();
                if (envelope != null && envelope.data != null) {
                    List<LearnLevelBean> levels = envelope.data;
                    // Units are collected across levels, in level order and then course order, so
                    // navigation crosses level boundaries: moving right from the last unit of one
                    // level reaches the first unit of the next.
                    List<LevelListUnitBean> allUnlockedLessons = new ArrayList<>();
                    for (LearnLevelBean level : levels) {
                        int count = level.getCourse().size();
                        // i counts every row of the level, placeholders included, so the third row
                        // is titled "Unit 3" plus four spaces plus its server title, even when an
                        // earlier row is a placeholder.
                        for (int i = 0; i < count; i++) {
                            LevelListUnitBean unit = level.getCourse().get(i);
                            // Placeholder rows are left out of drag navigation; locked units stay
                            // in it so LearnIndexPageFragment can offer the purchase.
                            if (unit.getType() == 1) {
                                allUnlockedLessons.add(unit);
                            }
                            // The unit whose id matches the progress id of its level is marked
                            // current, and so is that level.
                            if (level.getProgress_id() == unit.getId()) {
                                unit.setCurrent(true);
                                level.setCurrent(true);
                            }
                            //unitId --> index，从1开始
                            unit.setTitle("Unit " + (i + 1) + "    " + unit.getTitle());
                        }
                    }
                    // The subject is fed before allLevelsLiveData is set. Both are updated only
                    // when the body and its data are present, and a non-2xx reply has no body, so
                    // it publishes nothing and shows no toast.
                    allUnlockedLessonsSubject.onNext(allUnlockedLessons);
                    LvLog.d(TAG, "got all Lessons size " + allUnlockedLessons.size() + ", ls " + allUnlockedLessons);
                    allLevelsLiveData.setValue(levels);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<List<LearnLevelBean>>> call, @NonNull Throwable t) {
                LvLog.e(TAG, "fetching lessons failed", t);
                // Only network or conversion failures reach here; they are logged and shown as a
                // toast, and no state is published to observers.
                ToastUtils.showToast(MyApplication.get(), MyApplication.get().getString(R.string.msg_api_error));
            }
        });
    }

    /**
     * 当滑动时，发送滑动手势
     */
    public void onDragGesture(DragInfo dragInfo) {
        // This may be called before the unit list arrives; combineLatest then holds the gesture
        // until the first list is emitted.
        dragInfoSubject.onNext(dragInfo);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Ends the combineLatest subscription, so the subjects stop delivering into the LiveData
        // once the ViewModel is cleared.
        if (disposable != null)
            disposable.dispose();
    }
}
