/*
 * A RenderersFactory that always builds exactly two renderers: video at index 0 and audio at index
 * 1. The text and metadata outputs it receives are never used, so a player built with it creates
 * no renderer for those tracks. ExoSingleton.initPlayer builds its shared player with this
 * factory. Both renderers use the default codec selector and report events on the handler passed
 * in.
 */
package com.alretra.alretra.exoplayer;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Creates one video renderer and one audio renderer.
 */
public class AVRenderersFactory implements RenderersFactory {
    /**
     * Passed as the video renderer's allowed joining time, in milliseconds: 5000 ms.
     */
    public static final long DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS = 5000;
    /**
     * Dropped video frames are reported to the listener in batches of at most 50.
     */
    protected static final int MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY = 50;

    private final Context context;

    public AVRenderersFactory(Context context) {
        // Keeping the application context means the factory holds no reference to an Activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public Renderer[] createRenderers(
        Handler eventHandler,
        VideoRendererEventListener videoRendererEventListener,
        AudioRendererEventListener audioRendererEventListener,
        TextOutput textRendererOutput,
        MetadataOutput metadataRendererOutput) {
        // The array length sets how many renderers the player has, and the order fixes their
        // indexes.
        Renderer[] renderers = new Renderer[2];
        // The false flag turns off decoder fallback, here and for the audio renderer.
        renderers[0] = new MediaCodecVideoRenderer(context,
            MediaCodecSelector.DEFAULT,
            DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS,
            false,
            eventHandler,
            videoRendererEventListener,
            MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY);
        // The audio renderer writes to a DefaultAudioSink built from the device's audio
        // capabilities. The sink has an empty processor array, so no extra processing is added.
        renderers[1] =
            new MediaCodecAudioRenderer(context,
                MediaCodecSelector.DEFAULT,
                false,
                eventHandler,
                audioRendererEventListener,
                new DefaultAudioSink(AudioCapabilities.getCapabilities(context), new AudioProcessor[0]));
        return renderers;
    }
}
