/*
 * Limits progressive playback to two container formats: every source built with this factory tries
 * the MP4 extractor, then the MP3 one, so other formats are not recognised.
 */
package com.alretra.alretra.exoplayer;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

public class MpegExtractorsFactory implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors() {
        return new Extractor[]{new Mp4Extractor(), new Mp3Extractor()};
    }
}
