/*
 * Replaces PlayerView's built-in controller with a single play button inflated from
 * simple_controller. The view registers itself as a listener on the current player, and on each
 * state change it shows the button unless the player is actually playing. A tap on the button
 * prepares playback through the preparer when there is no player or the player is idle. It
 * restarts the current window when playback has ended, and otherwise resumes.
 */
package com.alretra.alretra.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.alretra.alretra.R;

public class SimpleControllerPlayerView extends PlayerView implements View.OnClickListener, Player.EventListener {
    private Player player;
    private View playButton;
    private PlaybackPreparer playbackPreparer;

    public SimpleControllerPlayerView(Context context) {
        this(context, null);
    }

    public SimpleControllerPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The default controller is turned off so that only the inflated play button appears.
        setUseController(false);

        View contentView = LayoutInflater.from(context).inflate(R.layout.simple_controller, this, false);
        this.playButton = contentView.findViewById(R.id.exo_play);
        addView(contentView);

        this.playButton.setOnClickListener(this);
    }

    @Override
    public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        super.setPlayer(player);

        // Returning early for the same player avoids adding this listener twice; switching players
        // moves the listener from the old player to the new one.
        if (this.player == player) {
            return;
        }

        if (this.player != null) {
            this.player.removeListener(this);
        }

        this.player = player;

        if (this.player != null) {
            this.player.addListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (player == null || player.getPlaybackState() == Player.STATE_IDLE) {
                if (playbackPreparer != null) {
                    playbackPreparer.preparePlayback();
                }
            } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                // C.TIME_UNSET seeks to the window's default start position, and playback then
                // begins from there.
                player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
                player.setPlayWhenReady(true);
            } else {
                player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        boolean isPlaying = false;
        // Playing means play-when-ready is set and the state is buffering or ready; the values are
        // read from the player rather than from the callback arguments.
        if (player != null && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlayWhenReady()) {
            isPlaying = true;
        }

        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }
}
