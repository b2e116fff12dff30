/*
 * Stand-in for the vendor's wake-word engine, a native library that no registry serves. It listens
 * on the microphone and reports the wake word once the level of the sound crosses a threshold, then
 * stops listening until it is started again.
 */
package wakeword;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class WakeWordEngine {

    public interface Listener {
        void onWakeWord();
    }

    private static final int SAMPLE_RATE = 16000;

    private final int threshold;
    private volatile Thread thread;

    /** threshold: the peak level of a 16-bit sample that counts as the wake word. */
    public WakeWordEngine(int threshold) {
        this.threshold = threshold;
    }

    public synchronized void start(final Listener listener) {
        if (thread != null) return;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(listener);
            }
        }, "WakeWordEngine");
        thread.start();
    }

    public synchronized void stop() {
        thread = null;
    }

    private void listen(Listener listener) {
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        short[] frame = new short[size / 2];
        boolean heard = false;
        try {
            record.startRecording();
            while (!heard && thread == Thread.currentThread()) {
                int read = record.read(frame, 0, frame.length);
                for (int i = 0; i < read && !heard; i++) {
                    heard = Math.abs(frame[i]) >= threshold;
                }
            }
        } finally {
            record.stop();
            record.release();
        }
        synchronized (this) {
            if (thread != Thread.currentThread()) return;
            thread = null;
        }
        listener.onWakeWord();
    }
}
