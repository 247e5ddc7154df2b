/*
 * A FrameLayout, bound from simple_player_view by ButterKnife, that draws a SimpleExoPlayer's
 * video into a TextureView and shows a cover image and a progress bar. setPlayer moves the texture
 * view and both listeners from any previous player to the new one and shows the cover again. The
 * video listener then fades the cover out once the first frame renders. The progress bar is
 * visible only while the bound player buffers with play-when-ready set, and it is refreshed on
 * every state change, bind and unbind. A static counter tracks bound views across all instances
 * for logging.
 */
package com.alretra.alretra.exoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.alretra.alretra.R;
import com.alretra.alretra.utiles.LvLog;

public class SimplePlayerView extends FrameLayout {
    private static final String TAG = "SimplePlayerView";
    /**
     * Shared by every instance: it rises when a view goes from no player to a player and falls on
     * unsetPlayer; for example, two views each holding a player give 2.
     */
    private static int bindCount = 0;

    @BindView(R.id.surface)
    public TextureView textureView;

    @BindView(R.id.progress_bar)
    public View progressBar;

    @BindView(R.id.image_view)
    public ImageView imageView;

    private SimpleExoPlayer simpleExoPlayer;

    private Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateBufferingView();
        }
    };

    VideoListener videoListener = new VideoListener() {
        @Override
        public void onRenderedFirstFrame() {
            LvLog.d(TAG, "onRendered first frame set image view to invisible , tag " + getTag());
            // A frame that arrives after unsetPlayer leaves the cover in place.
            if (simpleExoPlayer == null) {

                return;
            }

            //在加载第一帧的时候，播放一个渐变消失的动画
            imageView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    imageView.setVisibility(View.INVISIBLE);

                    //还原一下透明度
                    imageView.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                    imageView.setVisibility(View.INVISIBLE);
                    imageView.setAlpha(1f);
                    LvLog.d(TAG, "onAnimationCancel " + getTag());
                }
            });
        }
    };

    public SimplePlayerView(@NonNull Context context) {
        this(context, null);
    }

    public SimplePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.simple_player_view, this);

        ButterKnife.bind(this, this);
    }

    //绑定播放器
    public void setPlayer(@NonNull SimpleExoPlayer simpleExoPlayer) {
        // Rebinding the same player re-attaches the texture view and adds both listeners again,
        // leaving the cover and the counter untouched.
        if (this.simpleExoPlayer == simpleExoPlayer) {
            //重新绑定
            simpleExoPlayer.setVideoTextureView(textureView);

            simpleExoPlayer.addVideoListener(videoListener);

            //重新添加监听器
            simpleExoPlayer.addListener(listener);

            updateBufferingView();

            return;
        }

        // Switching players leaves the count unchanged: with player A bound and a count of 1,
        // binding B decrements to 0 and increments back to 1.
        if (this.simpleExoPlayer != null) {
            bindCount--;
        }

        bindCount++;

        LvLog.d(TAG, "bind count " + bindCount);

        //如果绑定的播放器不为空，那么先解绑
        if (this.simpleExoPlayer != null) {
            // The old player is detached from the texture view before the new player is given it.
            this.simpleExoPlayer.setVideoTextureView(null);

            this.simpleExoPlayer.removeListener(listener);

            this.simpleExoPlayer.removeVideoListener(videoListener);
        }

        simpleExoPlayer.addVideoListener(videoListener);

        simpleExoPlayer.addListener(listener);

        simpleExoPlayer.setVideoTextureView(textureView);

        this.simpleExoPlayer = simpleExoPlayer;

        LvLog.d(TAG, "set image view to visible first when binding a player, tag " + getTag());

        // The cover is shown again until the new player renders its first frame; a fade still
        // running for the old player is stopped first, so its end does not hide the cover.
        imageView.animate().cancel();
        imageView.setVisibility(VISIBLE);

        updateBufferingView();
    }

    /**
     * Does nothing when no player is bound, so repeated calls do not lower the counter twice.
     */
    public void unsetPlayer() {
        if (simpleExoPlayer == null) {
            return;
        }

        bindCount--;

        LvLog.d(TAG, "bind count " + bindCount);

        if (simpleExoPlayer != null) {
            simpleExoPlayer.removeListener(listener);

            simpleExoPlayer.removeVideoListener(videoListener);
        }

        simpleExoPlayer = null;

        // Same order as in setPlayer: the cancel callback hides the cover first, and the next line
        // makes it visible again.
        imageView.animate().cancel();
        imageView.setVisibility(VISIBLE);

        updateBufferingView();
    }

    /**
     * For example, BUFFERING while paused shows no bar, BUFFERING with play-when-ready shows it,
     * and having no player hides it.
     */
    private void updateBufferingView() {
        boolean isBuffering = false; //默认不显示缓冲

        if (simpleExoPlayer != null) {
            if (simpleExoPlayer.getPlaybackState() == Player.STATE_BUFFERING && simpleExoPlayer.getPlayWhenReady()) {
                isBuffering = true;
            }

        }

        progressBar.setVisibility(isBuffering ? VISIBLE : GONE);
    }

    /**
     * Null before the first bind and after unsetPlayer.
     */
    public SimpleExoPlayer getPlayer() {
        return simpleExoPlayer;
    }
}
