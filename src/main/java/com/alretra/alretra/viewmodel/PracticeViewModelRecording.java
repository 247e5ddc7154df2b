/*
 * startRecord creates a Session and runs it on its own thread. The thread reads 16 kHz mono PCM
 * until it is stopped or reaches the sample limit, then posts the upload and runs the oral
 * evaluation on that same thread. Every LiveData update goes through Session.post onto the main
 * looper, where the cancelled flag is checked. current holds the one live session: starting a new
 * one stops the old one, and stopRecord or cancelRecord act only when the given id matches it.
 */
package com.alretra.alretra.viewmodel;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.retrofit.SimpleCallback;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.prefs.AppSPUtils;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Records the microphone for one practice item, has the reading scored and uploads it. Shared by
 * all practice pages, so every event carries the session id returned by startRecord. Events are
 * set on the main thread, never synchronously from startRecord.
 */
public class PracticeViewModelRecording extends AndroidViewModel {
    private static final String TAG = PracticeViewModelRecording.class.getSimpleName();
    private static final int SAMPLE_RATE = 16000;

    /**
     * The pair's first value is the session id, so an evaluation result or a recording error can
     * be matched to the call that started it.
     */
    public MutableLiveData<Pair<String, Result<TAIOralEvaluationRet>>> recordLiveData = new MutableLiveData<>();
    /**
     * Upload state per session id: LOADING first, then SUCCESS (with a null value when the upload
     * is skipped by preference) or ERROR.
     */
    public MutableLiveData<Pair<String, Result<Object>>> uploadingLiveData = new MutableLiveData<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The running session, or null; it is cleared by stopRecord, by cancelRecord, or by the first
     * post of a finished session.
     */
    private Session current;

    public PracticeViewModelRecording(@NonNull Application application) {
        super(application);
    }

    /**
     * Starts recording and returns the new session id; recording stops by itself after
     * maxDurationMs of audio. mode is the evaluation mode (always 1, word/sentence).
     */
    public String startRecord(PracticeBeanNew bean, int partId, String refText, int mode, long maxDurationMs) {
        // The old session is only stopped, not cancelled, so its recording is still evaluated and
        // uploaded under its own id.
        if (current != null) current.stopped = true;
        // Turns the duration into samples: 10 000 ms at 16 000 Hz gives 160 000 samples. The
        // product is a long and is computed before the division.
        Session s = new Session(bean, partId, refText, (int) (SAMPLE_RATE * maxDurationMs / 1000));
        current = s;
        new Thread(s, "recording").start();
        return s.id;
    }

    public void stopRecord(String sessionId) {
        // An older session's id does nothing here, so a late stop cannot end the current
        // recording.
        if (current != null && current.id.equals(sessionId)) {
            current.stopped = true;
            current = null;
        }
    }

    /** Stops and discards: no record or upload event follows for this session. */
    public void cancelRecord(String sessionId) {
        if (current != null && current.id.equals(sessionId)) {
            // cancelled is set together with stopped, so the read loop ends and post drops every
            // later result.
            current.cancelled = current.stopped = true;
            current = null;
        }
    }

    public boolean isRecording() {
        return current != null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels the running session so nothing is set on LiveData after clearing; the thread
        // still finishes its current read.
        if (current != null) current.cancelled = current.stopped = true;
    }

    private class Session implements Runnable {
        final String id = UUID.randomUUID().toString();
        final PracticeBeanNew bean;
        final int partId;
        final String refText;
        final int maxSamples;
        /**
         * volatile because these flags are written from the caller's thread and read on the
         * recording thread.
         */
        volatile boolean stopped, cancelled;

        Session(PracticeBeanNew bean, int partId, String refText, int maxSamples) {
            this.bean = bean;
            this.partId = partId;
            this.refText = refText;
            this.maxSamples = maxSamples;
        }

        @Override
        public void run() {
            short[] pcm;
            try {
                pcm = record();
            } catch (RuntimeException e) {
                LvLog.e(TAG, "recording failed", e);
                post(() -> recordLiveData.setValue(new Pair<>(id, Result.ofError("录音失败了，请检查麦克风权限"))));
                return;
            }
            // The upload is posted before evaluation starts, so it runs on the main thread while
            // the evaluation runs here.
            post(() -> upload(pcm));
            TAIOralEvaluationRet ret = new TAIOralEvaluation().oralEvaluation(refText, pcm, SAMPLE_RATE);
            post(() -> recordLiveData.setValue(new Pair<>(id, Result.ofValue(ret))));
        }

        private short[] record() {
            // The buffer is at least 4096 bytes; if getMinBufferSize returns a negative error
            // code, max also replaces it with 4096.
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                throw new IllegalStateException("microphone not available");
            }
            short[] pcm = new short[maxSamples];
            int n = 0;
            try {
                recorder.startRecording();
                while (!stopped && n < maxSamples) {
                    // Reads at most 1600 samples (100 ms at 16 kHz) per call, so the stopped flag
                    // is checked about every 100 ms.
                    int r = recorder.read(pcm, n, Math.min(1600, maxSamples - n));
                    // A zero or negative read ends the recording, keeping what was captured so
                    // far.
                    if (r <= 0) break;
                    n += r;
                }
                recorder.stop();
            } finally {
                // Released in finally so the microphone is freed even when startRecording or read
                // throws.
                recorder.release();
            }
            return Arrays.copyOf(pcm, n);
        }

        /** Runs on the main thread once recording has ended; a cancelled session posts nothing. */
        private void post(Runnable r) {
            handler.post(() -> {
                // The first posted runnable of a finished session clears current, so isRecording
                // turns false once recording ends; a newer session held in current is left
                // untouched.
                if (current == this) current = null;
                if (!cancelled) r.run();
            });
        }

        private void upload(short[] pcm) {
            uploadingLiveData.setValue(new Pair<>(id, Result.ofLoading()));
            if (AppSPUtils.getBoolean(getApplication(), AppSPUtils.KEY_SKIP_UPLOAD_RECORDING)) {
                uploadingLiveData.setValue(new Pair<>(id, Result.ofValue(null)));
                return;
            }
            // The file is named after the session id, as <uuid>.wav, and sent under the form field
            // voice.
            MultipartBody.Part voice = MultipartBody.Part.createFormData("voice", id + ".wav",
                    RequestBody.create(MediaType.parse("audio/wav"), wav(pcm)));
            RetrofitSingleton.get().uploadRecording(partId, bean.getRootId(), bean.getVoiceType(), voice)
                    .enqueue(new SimpleCallback<Object>(getApplication()) {
                        @Override
                        public void onGood(@NonNull Object data) {
                            // cancelled is checked again here because the network reply can arrive
                            // after cancelRecord.
                            if (!cancelled) uploadingLiveData.setValue(new Pair<>(id, Result.ofValue(data)));
                        }

                        @Override
                        public void onBad(Throwable e) {
                            if (!cancelled) uploadingLiveData.setValue(new Pair<>(id, Result.ofError(e)));
                        }
                    });
        }
    }

    /** 16 kHz mono 16-bit PCM as a WAV file. */
    private static byte[] wav(short[] pcm) {
        // 44 header bytes plus 2 bytes per sample, written little-endian as WAV requires.
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size (36 plus data bytes), fmt chunk size 16, format 1
        // (PCM), 1 channel, sample rate, byte rate 32 000, block align 2, 16 bits, then the data
        // size. For 16 000 samples, the data size is 32 000 and the RIFF size is 32 036.
        b.put("RIFF".getBytes()).putInt(36 + pcm.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length * 2);
        for (short s : pcm) b.putShort(s);
        return b.array();
    }
}
