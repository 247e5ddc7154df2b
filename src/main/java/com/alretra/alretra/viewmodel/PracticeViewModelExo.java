/*
 * Runs the audio and video playback for the practice screen: one ExoPlayerManager for audio clips,
 * a second one for video, and a SoundPool preloaded with the two answer sounds. Progress and
 * play-end events from the players become LiveData that the screen observes, with each progress
 * value paired to the entry the player reports by index. initLifecycleOwner ties pause and resume
 * of both players to the screen's stop and start. playVideo moves the single video player onto
 * whichever PlayerView asked for it last.
 */
package com.alretra.alretra.viewmodel;

import android.app.Application;
import android.media.SoundPool;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.android.exoplayer2.ui.PlayerView;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.manager.ExoPlayerManager;
import com.alretra.alretra.utiles.LvLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础+练习页面Exoplayer
 */
public class PracticeViewModelExo extends AndroidViewModel {

    private static final String TAG = PracticeViewModelExo.class.getSimpleName();

    public PracticeViewModelExo(@NonNull Application application) {
        super(application);

        exoPlayerManager = new ExoPlayerManager(application);
        exoPlayerManager.setOnProgressListener(new ExoPlayerManager.OnProgressListener() {
            @Override
            public void onProgress(int playerIndex, int urlIndex, long current, long duration, float progress) {
                // urlIndex points into idUrls from the latest playAudio call; after the
                // string-only overload the item is null, so observers get a null first with the
                // progress.
                progressLiveData.setValue(new Pair<>(idUrls.get(urlIndex).first, progress));
            }
        });
        exoPlayerManager.setListener(new ExoPlayerManager.OnPlayEndListener() {
            @Override
            public void onPlayEnd(int playerIndex) {
                // Only the audio manager reports play end; the video manager gets no end listener
                // here.
                playEndLiveData.setValue(playerIndex);
            }
        });

        videoPlayerManager = new ExoPlayerManager(application, true);
        videoPlayerManager.setOnProgressListener(new ExoPlayerManager.OnProgressListener() {
                    @Override
                    public void onProgress(int playerIndex, int urlIndex, long current, long duration, float progress) {
                        // videoUrls is the array from the latest playVideo call, so the pair
                        // carries the URL playing rather than an item.
                        videoProgressLiveData.setValue(new Pair<>(videoUrls[urlIndex], progress));
                    }
                });


        soundPool = new SoundPool.Builder().build();
        LvLog.d(TAG, "soundPool load start");
        // Keys are raw resource ids and values the sample ids SoundPool assigns, which playSound
        // looks up.
        soundMap.put(R.raw.select_ok, soundPool.load(application, R.raw.select_ok, 1));
        soundMap.put(R.raw.select_error, soundPool.load(application, R.raw.select_error, 1));
        LvLog.d(TAG, "soundPool load finish");
    }

    private ExoPlayerManager exoPlayerManager;
    private ExoPlayerManager videoPlayerManager;
    /**
     * Weak so this view model does not keep the view of a destroyed screen alive; it is used to
     * reattach the player and to detach it when another view takes over.
     */
    private WeakReference<PlayerView> lastPlayerView;
    private Map<Integer, Integer> soundMap = new HashMap<>();
    private SoundPool soundPool;

    public void initLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver(){

            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                exoPlayerManager.onResume();
                videoPlayerManager.onResume();
                // On start the video player is put back on the last view, provided that view still
                // exists.
                if (lastPlayerView != null) {
                    PlayerView playerView = lastPlayerView.get();
                    if (playerView != null) {
                        playerView.setPlayer(videoPlayerManager.getPlayer());
                    }
                }
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                exoPlayerManager.onPause();
                videoPlayerManager.onPause();
            }
        });
    }

    public MutableLiveData<Pair<PracticeBeanNew, Float>> progressLiveData = new MutableLiveData<>();

    /** first: 当前正在播放的视频地址, second: 进度 */
    public MutableLiveData<Pair<String, Float>> videoProgressLiveData = new MutableLiveData<>();

    /** 播放结束时返回 playerIndex */
    public MutableLiveData<Integer> playEndLiveData = new MutableLiveData<>();
    List<Pair<PracticeBeanNew, String>> idUrls;
    String[] videoUrls;

    /**
     * Each overload replaces idUrls so that progress indexes match the URLs just handed to the
     * player; this one pairs every URL with a null item.
     */
    public int playAudio(String... urls) {
        idUrls = new ArrayList<>();
        for (String url: urls) {
            idUrls.add(new Pair<>(null, url));
        }
        // The index from playMultiple is passed back unchanged for later use with stopAudio.
        return exoPlayerManager.playMultiple(urls);
    }

    public int playAudio(List<Pair<PracticeBeanNew, String>> urls) {
        this.idUrls = urls;
        // URLs are copied in list order, so position i of the array matches entry i of idUrls.
        String[] arr = new String[urls.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = urls.get(i).second;
        }
        return exoPlayerManager.playMultiple(arr);
    }

    public int playAudio(Pair<PracticeBeanNew, String> pair) {
        this.idUrls = new ArrayList<>();
        idUrls.add(pair);
        return exoPlayerManager.playMultiple(pair.second);
    }

    public void stopAudio(int id) {
        exoPlayerManager.stop(id);
    }

    public int playVideo(@NonNull PlayerView playerView, String... videoUrls) {
        return playVideo(playerView, true, videoUrls);
    }

    /**
     * 播放视频
     * @param videoUrls 视频地址
     * @return playerIndex
     */
    public int playVideo(@NonNull PlayerView playerView, boolean playWhenReady, String... videoUrls) {
        this.videoUrls = videoUrls;
        int index = videoPlayerManager.playMultiple(playWhenReady, videoUrls);

        PlayerView lastPlayerView = null;
        if (this.lastPlayerView != null) {
            lastPlayerView = this.lastPlayerView.get();
        }
        // For the same view as last time the player is set only if the view lost it; a different
        // view takes the player and the previous view is cleared, so one player is never shown on
        // two views.
        if (lastPlayerView == playerView) {
            if (playerView.getPlayer() == null) {
                playerView.setPlayer(videoPlayerManager.getPlayer());
            }
        } else {
            playerView.setPlayer(videoPlayerManager.getPlayer());
            if (lastPlayerView != null) lastPlayerView.setPlayer(null);
        }
        // Remembered for the next call and for reattachment in onStart.
        this.lastPlayerView = new WeakReference<>(playerView);
        return index;
    }

    public void stopVideo(int playerIndex, boolean reset) {
        videoPlayerManager.stop(playerIndex, reset);
    }

    public void playSound(@RawRes int rawResId) {
        Integer id = soundMap.get(rawResId);
        // Unknown resource ids are ignored; a known sound plays once at full volume and normal
        // rate.
        if (id != null) {
            soundPool.play(id, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only the sound pool is released here, freeing its loaded samples.
        soundPool.release();
    }

}
