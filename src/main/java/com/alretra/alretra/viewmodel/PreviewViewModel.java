package com.alretra.alretra.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.manager.ExoPlayerManager;

/**
 * Word preview: one audio player for the cards, the playing card's progress and the selected page.
 */
public class PreviewViewModel extends AndroidViewModel {

    /** first: page position of the playing word, second: progress 0..1 */
    public MutableLiveData<Pair<Integer, Float>> progressLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> pageLiveData = new MutableLiveData<>();
    public ExoPlayerManager playerManager;
    /**
     * -1 means nothing has played yet.
     */
    private int playingPos = -1;

    public PreviewViewModel(@NonNull Application application) {
        super(application);
        playerManager = new ExoPlayerManager(application);
        playerManager.setOnProgressListener((itemId, window, current, total, percentage) ->
                progressLiveData.setValue(new Pair<>(playingPos, percentage)));
        // Completion is reported as progress 1 for the playing page.
        playerManager.setListener(itemId -> progressLiveData.setValue(new Pair<>(playingPos, 1f)));
    }

    public void play(String url, int pos) {
        // Set before play so the first progress event already carries the new position.
        playingPos = pos;
        playerManager.play(url);
    }

    public void stop() {
        playerManager.stop();
    }

    /**
     * The new page starts its word before this is called, so only another page's word is stopped.
     */
    public void onPageChanged(int position) {
        pageLiveData.setValue(position);
        // While playingPos is -1 it never equals a page, so stop always runs.
        if (playingPos != position) {
            stop();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // stop is called before onPause.
        playerManager.stop();
        playerManager.onPause();
    }
}
