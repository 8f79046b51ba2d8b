/*
 * Builds a loop of clicks for the chosen beat rate and plays it through a SoundPool with one
 * stream. start() creates the pool on first use, writes the WAV file and loads it. Loading is
 * asynchronous, so playback begins at once when the sound is already loaded, or from the
 * load-complete listener while playing is still set. setSpeed, called each second, adjusts the
 * rate and restarts the loop at whole-loop boundaries. release() frees the pool, so the next
 * start() loads afresh.
 */
package app.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The ticking of a mechanical movement: a short click on every beat of the chosen frequency,
 * synthesised once into a loop (the shortest whole number of seconds that holds whole beats),
 * written as a WAV file to the app's cache and played looping through a SoundPool.
 */
public class TickingSound {
    private static final String TAG = "TickingSound";

    public enum Frequency {
        /** 24,000 beats an hour: a beat every 150 ms. */
        BPH_24000(24000);

        final int beatsPerHour;

        Frequency(int beatsPerHour) {
            this.beatsPerHour = beatsPerHour;
        }

        long beatMillis() {
            // 3,600,000 ms in an hour over 24,000 beats gives 150 ms.
            return 3600000L / beatsPerHour;
        }
    }

    static final int SAMPLE_RATE = 8000;
    private static final int CLICK_MILLIS = 5;
    private static final double CLICK_HZ = 3000.0;

    private final Context context;
    private final Frequency frequency;
    /**
     * The beat divided by its gcd with 1000 ms: for 150 ms the gcd is 50, giving 3 seconds, which
     * hold exactly 20 beats, so the loop repeats without a seam.
     */
    final int loopSeconds;
    private SoundPool pool;
    private int soundId;
    private int streamId;
    private boolean loaded;
    private boolean playing;
    private float rate = 1f;

    public TickingSound(Context context, Frequency frequency) {
        this.context = context;
        this.frequency = frequency;
        long beat = frequency.beatMillis();
        this.loopSeconds = (int) (beat / gcd(beat, 1000L));
    }

    private static long gcd(long a, long b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    /** One loop of clicks as 16-bit mono samples. */
    static short[] synthesise(long beatMillis, int loopSeconds) {
        short[] samples = new short[loopSeconds * SAMPLE_RATE];
        // At 8000 samples a second, a 150 ms beat is 1200 frames and a 5 ms click is 40 frames, so
        // a 3-second loop of 24000 samples holds 20 clicks.
        int beatFrames = (int) (beatMillis * SAMPLE_RATE / 1000L);
        int clickFrames = CLICK_MILLIS * SAMPLE_RATE / 1000;
        for (int start = 0; start < samples.length; start += beatFrames) {
            for (int i = 0; i < clickFrames && start + i < samples.length; i++) {
                // Each click is a sine whose amplitude falls linearly from half of full scale
                // towards zero; the bound on start + i keeps a click from running past the end of
                // the loop.
                double decay = 1.0 - (double) i / clickFrames;
                double wave = Math.sin(2.0 * Math.PI * CLICK_HZ * i / SAMPLE_RATE);
                samples[start + i] = (short) (wave * decay * Short.MAX_VALUE * 0.5);
            }
        }
        return samples;
    }

    /** The loop as a WAV file in the cache directory. */
    private File writeLoop() throws IOException {
        short[] samples = synthesise(frequency.beatMillis(), loopSeconds);
        // A 44-byte RIFF header, then 2 bytes per sample, all little-endian as WAV requires: PCM
        // format 1, one channel, byte rate 16000 and block align 2 for 16-bit mono.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(samples.length * 2);
        for (short sample : samples) {
            wav.putShort(sample);
        }
        // The name carries the frequency, so each frequency has its own file; it is rewritten
        // whenever a new pool is created.
        File file = new File(context.getCacheDir(), "ticking_" + frequency.name() + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    public void start() {
        if (pool == null) {
            pool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            pool.setOnLoadCompleteListener((soundPool, id, status) -> {
                // Status 0 means the load succeeded; if start() ran during loading, playing is
                // already true and playback begins here.
                loaded = status == 0;
                if (loaded && playing) {
                    play();
                }
            });
            try {
                soundId = pool.load(writeLoop().getPath(), 1);
            } catch (IOException e) {
                Logger.error(TAG, "cannot write the ticking sound: " + e.getMessage());
            }
        }
        playing = true;
        if (loaded) {
            play();
        }
    }

    private void play() {
        // Stopping the old stream before a new play keeps a single stream; loop -1 repeats without
        // end at the current rate.
        if (streamId != 0) {
            pool.stop(streamId);
        }
        streamId = pool.play(soundId, 1f, 1f, 1, -1, rate);
    }

    public void stop() {
        playing = false;
        if (pool != null && streamId != 0) {
            pool.stop(streamId);
        }
        // 0 marks no stream, as SoundPool.play returns 0 on failure, so play() and stop() skip
        // stopping it.
        streamId = 0;
    }

    public void release() {
        stop();
        if (pool != null) {
            pool.release();
            pool = null;
        }
        // Clearing loaded makes the next start() wait for the new pool's load.
        loaded = false;
    }

    /**
     * Keeps the clicks in step with the clock, called each second: gain is the seconds the clock
     * moved since the last call (1 when steady; a SoundPool plays at most twice as fast), and at
     * each whole loop of secondTicks the loop starts again on the second.
     */
    public void setSpeed(int gain, int secondTicks) {
        if (pool == null || !playing || !loaded) {
            return;
        }
        // Example: a gain of 0 or 1 gives rate 1, and a gain of 3 gives 2, the SoundPool limit.
        rate = Math.max(1, Math.min(2, gain));
        // With a 3-second loop, secondTicks 0, 3, 6 and so on restart the loop on the second;
        // floorMod keeps negative tick counts on the same grid.
        if (Math.floorMod(secondTicks, loopSeconds) == 0) {
            play();
        } else {
            pool.setRate(streamId, rate);
        }
    }
}
