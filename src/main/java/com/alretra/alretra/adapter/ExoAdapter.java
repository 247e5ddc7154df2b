/*
 * Shows a list of short videos in which only the row at playingPosition plays, using one player
 * borrowed from ExoSingleton. When a scroll settles, the scroll listener changes scrollLiveData,
 * and its observer calls maybeSwitchPlayingItem to choose the row to play. switchPlayingPosition
 * saves the old row's time in seekPositions and rebinds both rows. onBindViewHolder gives the
 * player to the playing row, which prepares its video and seeks to the saved time, and unbinds the
 * player from every other row. Lifecycle callbacks pause playback, hand the player back on stop,
 * and borrow and rebind it on resume.
 */
package com.alretra.alretra.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.HomeShortVideo;
import com.alretra.alretra.exoplayer.ClearableSimpleExoPlayer;
import com.alretra.alretra.exoplayer.ExoCache;
import com.alretra.alretra.exoplayer.ExoSingleton;
import com.alretra.alretra.exoplayer.ExoUtils;
import com.alretra.alretra.exoplayer.SimplePlayerView;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ShortVideoCoverImages;
import com.alretra.alretra.utiles.prefs.AppSPUtils;

import java.util.ArrayList;
import java.util.List;

public class ExoAdapter extends RecyclerView.Adapter<ExoAdapter.ViewHolder> {
    private static final String TAG = ExoAdapter.class.getSimpleName();
    private final RequestManager requestManager;
    /**
     * Static, so it is shared by every adapter instance; it gives each new ViewHolder a distinct
     * number for logs and the player view tag.
     */
    static int counter = 0;
    /**
     * Null until the playing row is first bound, and again after onStop hands it back, so each use
     * checks for null.
     */
    private ClearableSimpleExoPlayer simpleExoPlayer;

    /**
     * Adapter position of the row that owns the player, or NO_POSITION when the list is empty.
     */
    private int playingPosition = RecyclerView.NO_POSITION;
    /**
     * Last playback time in milliseconds for each adapter position, written on pause, on switch
     * and by setCourseVideoProgress, and read by bindPlayer. It is keyed by position, so setData
     * clears it when it replaces the list.
     */
    private SparseArray<Long> seekPositions = new SparseArray<>();
    /**
     * Holds a value that changes each time scrolling goes idle; only the change matters. LiveData
     * delivers the change only while the owner is active, and the observer ignores null.
     */
    private MutableLiveData<Integer> scrollLiveData = new MutableLiveData<>();
    private boolean isPaused;
    private boolean isVolumeOn;
    private OnClickShortVideoListener listener;

    public void setListener(OnClickShortVideoListener listener) {
        this.listener = listener;
    }

    public interface OnClickShortVideoListener {
        void onClickShortVideo(HomeShortVideo shortVideo, int pos, long seekPosition);
    }

    private Context context;

    @NonNull
    private List<HomeShortVideo> shortVideoList;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager linearLayoutManager;


    public ExoAdapter(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner, @NonNull RecyclerView recyclerView, RequestManager requestManager, boolean isVolumeOn) {
        this.context = context;
        this.requestManager = requestManager;
        this.isVolumeOn = isVolumeOn;
        shortVideoList = new ArrayList<>();
        this.recyclerView = recyclerView;
        // The RecyclerView must already have a LinearLayoutManager, because maybeSwitchPlayingItem
        // takes its visible-position lookups from this field.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        scrollLiveData.observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    LvLog.d(TAG, "scroll ended event");
                    maybeSwitchPlayingItem();
                }
            }
        });
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                // A new player is needed only when some row should play and the held player is
                // missing or released, or ExoSingleton no longer reports this adapter as its
                // current lender.
                boolean shouldPreparePlayer = playingPosition != RecyclerView.NO_POSITION &&
                        (simpleExoPlayer == null || simpleExoPlayer.isReleased() || !ExoSingleton.get().isCurrentLender(ExoAdapter.this));
                if (shouldPreparePlayer) {
                    // Cleared first so that initPlayer borrows a fresh player instead of reusing
                    // the stale one.
                    simpleExoPlayer = null;
                    initPlayer();
                    // The holder is absent if that row is not laid out; then only an error is
                    // logged, and the player stays unbound until the row is bound again.
                    ViewHolder viewHolderAtCurrentPlayerWindow = ((ViewHolder) recyclerView.findViewHolderForAdapterPosition(playingPosition));
                    if (viewHolderAtCurrentPlayerWindow != null) {
                        viewHolderAtCurrentPlayerWindow.bindPlayer(simpleExoPlayer);
                    } else {
                        LvLog.e(TAG, "shouldPreparePlayer but viewHolder is null");
                    }
                }
                // Runs even when no player was prepared, so isPaused is already false when
                // initPlayer later reads it.
                setPaused(false);
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                setPaused(true);
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                if (simpleExoPlayer != null) {
                    // The player goes back to ExoSingleton. Leaving the field null makes onResume
                    // borrow one again.
                    ExoSingleton.get().giveBack(simpleExoPlayer, ExoAdapter.this);
                    simpleExoPlayer = null;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state counts. The value starts at 0 after null and then counts up,
                // so the observer sees a non-null value each time.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Integer i = scrollLiveData.getValue();
                    if (i == null) {
                        i = 0;
                        scrollLiveData.setValue(i);
                    } else {
                        scrollLiveData.setValue(i + 1);
                    }
                }
            }
        });
    }

    public void setVolume(boolean isVolume) {
        this.isVolumeOn = isVolume;
        if (simpleExoPlayer != null) {
            // 1 plays at full volume and 0 mutes; isVolumeOn is kept so that a player borrowed
            // later gets the same setting.
            simpleExoPlayer.setVolume(isVolume ? 1 : 0);
        }
    }

    private void setPaused(boolean isPaused) {
        this.isPaused = isPaused;
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(!isPaused);
            // Saving the playing row's time here lets bindPlayer resume from the same point after
            // the pause.
            if (isPaused && playingPosition != RecyclerView.NO_POSITION) {
                seekPositions.put(playingPosition, simpleExoPlayer.getCurrentPosition());
            }
        }
    }

    public void setData(List<HomeShortVideo> shortVideoList) {
        this.shortVideoList = shortVideoList == null ? new ArrayList<HomeShortVideo>() : shortVideoList;
        // A new list always starts playback at row 0. The player is stopped first, and rebinding
        // row 0 then sets playWhenReady again from isPaused.
        playingPosition = this.shortVideoList.isEmpty() ? RecyclerView.NO_POSITION : 0;
        seekPositions.clear();
        // Resetting to null restarts the scroll count; the observer ignores null, so no switch
        // happens here.
        scrollLiveData.setValue(null);
        if (simpleExoPlayer != null) simpleExoPlayer.setPlayWhenReady(false);
        notifyDataSetChanged();
    }

    public void addData(List<HomeShortVideo> shortVideoList) {
        if (shortVideoList != null && !shortVideoList.isEmpty()) {
            // New items go at the end, so playingPosition and the keys in seekPositions still
            // point to the same rows. setData keeps the caller's list, so addAll also grows that
            // list.
            int oldSize = this.shortVideoList.size();
            this.shortVideoList.addAll(shortVideoList);
            notifyItemRangeInserted(oldSize, shortVideoList.size());
        }
    }

    /**
     * Picks the row to play after a scroll: the playing row at the top or bottom edge keeps the
     * player while at least half of it shows; a playing row between the edges stays. Otherwise
     * playback moves to the first fully visible row, or to the first visible row if none is fully
     * visible.
     */
    private void maybeSwitchPlayingItem() {
        //如果最顶的可见条目id和已经播放的条目id一样，滚动后也一样，要看最顶条目的底部是否够到了高度的一半
        int firstVisibleItemPos = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPos == RecyclerView.NO_POSITION) return;
        if (playingPosition == firstVisibleItemPos) {
            ViewHolder topViewHolder = ((ViewHolder) recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPos));
            boolean isFirstItemReachedScreenMiddle = false;
            if (topViewHolder != null) {
                // The bottom of the top item, measured from the list's top, is how much of it
                // still shows. Example: height 1000 and bottom 400 give 400 < 500, so less than
                // half shows and playback moves on.
                isFirstItemReachedScreenMiddle = topViewHolder.itemView.getBottom() >= topViewHolder.itemView.getHeight() / 2F;
            }
            if (!isFirstItemReachedScreenMiddle) {
                //如果不到一半,则看看第一个完成可见位置，如果存在就把播放位置切换过去
                int firstCompletelyVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstCompletelyVisibleItemPos != RecyclerView.NO_POSITION) {
                    switchPlayingPosition(firstCompletelyVisibleItemPos);
                }
            }
            return;
        }

        //如果最底可见id和播放条目id一样，假设滚动后播放条目仍一样，那么仍要看最底可见item的视图的高度是否够高度的一半
        int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
        if (lastVisiblePos == RecyclerView.NO_POSITION) return;
        if (playingPosition == lastVisiblePos) {
            ViewHolder lastViewHolder = ((ViewHolder) recyclerView.findViewHolderForAdapterPosition(lastVisiblePos));
            int itemHeightVisible = 0;
            if (lastViewHolder != null) {
                // Visible part of the bottom item. Example: list height 1800 and item top 1200
                // give 600, which is at least half of a 1000-high item, so the row keeps playing.
                itemHeightVisible = recyclerView.getHeight() - lastViewHolder.itemView.getTop();
            }
            // A missing holder counts as not reaching half, so playback then moves to the first
            // fully visible row.
            boolean itemReachedScreenMiddle = lastViewHolder != null && itemHeightVisible >= lastViewHolder.itemView.getHeight() / 2F;
            if (!itemReachedScreenMiddle) {
                //如果最底item的底部未到达2分之一处，继续看完全可见的item的位置
                int fullyVisPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (fullyVisPos != RecyclerView.NO_POSITION) {
                    switchPlayingPosition(fullyVisPos);
                }
            }
            return;
        }
        //假如滚动后播放位置滚动在不可见区域了，检查上下可见区域是否有可以完全可见的元素
        if (playingPosition > firstVisibleItemPos && playingPosition < lastVisiblePos) return;
        int fullyVisPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (fullyVisPos != RecyclerView.NO_POSITION) {
            switchPlayingPosition(fullyVisPos);
        } else {
            // No row is fully visible, for example with items taller than the list, so the first
            // partly visible row plays.
            switchPlayingPosition(firstVisibleItemPos);
        }
    }


    private void initPlayer() {
        if (simpleExoPlayer == null) {
            LvLog.d(TAG, "creating player");
            // A player is borrowed only when none is held; later calls reuse it.
            simpleExoPlayer = ExoSingleton.get().lend(context, this);
            simpleExoPlayer.addAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                    LvLog.d(TAG, "onRenderedFirstFrame at " + eventTime.realtimeMs);
                }
            });
            // Loops the clip.
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            simpleExoPlayer.setVolume(isVolumeOn ? 1.0F : 0);
        }
        // Runs on every call, including reuse, so the player always follows the current paused
        // state.
        simpleExoPlayer.setPlayWhenReady(!isPaused);
    }

    /**
     * 切换当前播放的条目
     * @param newPosition
     */
    private void switchPlayingPosition(int newPosition) {
        LvLog.d(TAG, "switching to " + newPosition);
        if (newPosition == RecyclerView.NO_POSITION) return;
        if (playingPosition == newPosition) {
            if (simpleExoPlayer == null) {
                LvLog.e(TAG, "switching at same position " + newPosition + " and null player");
            }
            return;
        }
        if (simpleExoPlayer != null) {
            // The outgoing row's time is saved before the position changes, so returning to that
            // row resumes from there.
            seekPositions.put(playingPosition, simpleExoPlayer.getCurrentPosition());
        }
        int oldPlayingPosition = playingPosition;
        playingPosition = newPosition;
        // Rebinding the new row gives it the player, and rebinding the old row calls unbindPlayer,
        // so only one view shows the player.
        notifyItemChanged(playingPosition);
        if (oldPlayingPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(oldPlayingPosition);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exo_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        LvLog.d(TAG, "binding at " + position);
        HomeShortVideo shortVideo = shortVideoList.get(position);
        String imageUrl = ShortVideoCoverImages.getImageUrl(shortVideo);
        if (imageUrl == null) {
            viewHolder.simplePlayerView.imageView.setImageResource(R.drawable.bg_speaka);
        } else {
            requestManager.load(Uri.parse(imageUrl))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(viewHolder.simplePlayerView.imageView);
        }
        //标签
        viewHolder.tv_label.setText(shortVideo.getType() == 1 ? context.getString(R.string.video_type_highlight) : context.getString(R.string.video_type_intro));

        // The playing marker appears only on the playing row, and only when the KEY_DEVELOPER
        // preference is on.
        if (position == playingPosition && AppSPUtils.getBoolean(context, "KEY_DEVELOPER")) {
            viewHolder.tv_playing.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_playing.setVisibility(View.INVISIBLE);
        }

        // Every bind of the playing row prepares the media again. Every other row drops the
        // player, so a recycled view never keeps showing it.
        if (position == playingPosition) {
            initPlayer();
            viewHolder.bindPlayer(simpleExoPlayer);
        } else {
            viewHolder.unbindPlayer();
        }

    }

    @Override
    public int getItemCount() {
        return shortVideoList.size();
    }

    public void setCourseVideoProgress(int courseId, int videoIndex, long progress) {
        // The time is stored only for an index inside the list whose course id matches, and it is
        // applied the next time that row binds.
        if (videoIndex >= 0 && videoIndex < shortVideoList.size() &&
                shortVideoList.get(videoIndex).getCourseId() == courseId) {
            seekPositions.put(videoIndex, progress);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled view drops the player so that it cannot render into a view now used for
        // another row.
        holder.simplePlayerView.unsetPlayer();
        LvLog.d(TAG, "onViewRecycled " + holder.counter);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
        LvLog.d(TAG, "onFailedToRecycleView " + holder.counter);
        // Cancelling the cover animation and returning true lets RecyclerView recycle the view
        // even though a transient animation state blocked it.
        holder.simplePlayerView.imageView.animate().cancel();
        return true;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int counter;
        @BindView(R.id.simple_player_view)
        SimplePlayerView simplePlayerView;
        @BindView(R.id.tv_label)
        TextView tv_label;
        @BindView(R.id.tv_playing)
        TextView tv_playing;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // Post-increment: this holder takes the current count and the next holder gets one
            // more.
            counter = ExoAdapter.counter++;
            simplePlayerView.setTag(counter);
        }

        @OnClick(R.id.container)
        @Override
        public void onClick(View v) {
            // Tapping another row moves playback there. Tapping the playing row reports its video
            // with the current time, or 0 without a player, and does nothing with no listener.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            if (pos != playingPosition) { //如果不是当前播放窗口，则切换当前播放窗口
                switchPlayingPosition(pos);
            } else { //如果是当前窗口，则触发点击
                if (listener == null) return;
                long seekPosition = 0;
                if (simpleExoPlayer != null) {
                    seekPosition = simpleExoPlayer.getCurrentPosition();
                }
                listener.onClickShortVideo(shortVideoList.get(pos), pos, seekPosition);
            }
        }

        void bindPlayer(@NonNull SimpleExoPlayer simpleExoPlayer) {
            // Uses getAdapterPosition, so it must run while the holder is attached to a valid
            // position; the video address is built from that row's path and loaded through the
            // short-video cache.
            simpleExoPlayer.prepare(ExoUtils.createMediaSource(context, NetUrl.getVideoUrl(shortVideoList.get(getAdapterPosition()).getVideoPath()),
                    ExoCache.getShortVideoCache(context)));
            Long currentPlayingPosition = seekPositions.get(getAdapterPosition());
            // A stored time of 0 or less means start from the beginning, so no seek is made.
            if (currentPlayingPosition != null && currentPlayingPosition > 0) {
                simpleExoPlayer.seekTo(currentPlayingPosition);
            }
            LvLog.d(TAG, "bind video at " + getAdapterPosition());
            // The view is attached last, after the source is prepared and any seek is made.
            simplePlayerView.setPlayer(simpleExoPlayer);
        }

        void unbindPlayer() {
            LvLog.d(TAG, "unbind video at " + getAdapterPosition());
            simplePlayerView.unsetPlayer();
        }
    }
}
