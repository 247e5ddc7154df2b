/*
 * A RenderersFactory that builds a single audio renderer and nothing else. The video listener,
 * text output and metadata output it receives are ignored, so a player built with it renders no
 * video, text or metadata tracks. The context is kept as the application context.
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
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class AudioOnlyRenderersFactory implements RenderersFactory {

    private final Context context;

    public AudioOnlyRenderersFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Renderer[] createRenderers(
        Handler eventHandler,
        VideoRendererEventListener videoRendererEventListener,
        AudioRendererEventListener audioRendererEventListener,
        TextOutput textRendererOutput,
        MetadataOutput metadataRendererOutput) {
        // One slot, so the only renderer has index 0.
        Renderer[] renderers = new Renderer[1];
        // Same settings as the audio renderer in AVRenderersFactory: default codec selector,
        // fallback flag off, and a sink with no processors.
        renderers[0] =
            new MediaCodecAudioRenderer(context,
                MediaCodecSelector.DEFAULT,
                false,
                eventHandler,
                audioRendererEventListener,
                new DefaultAudioSink(AudioCapabilities.getCapabilities(context), new AudioProcessor[0]));
        return renderers;
    }
}
