/*
 * Checks that Sonic2 changes the length of a stereo 16-bit stream by speed and by rate, and scales
 * its samples by volume. framesOut writes 2 s of a 440 Hz tone in 20 blocks and counts the frames
 * that come out. The caller's buffer keeps the last chunk read.
 */
package com.syletia.vimomodule.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Sonic2Test {

    /** Frames out for 2 s of a stereo tone in, read in small chunks. */
    static int framesOut(float speed, float rate, byte[] last) {
        Sonic2 sonic = new Sonic2(44100, 2);
        sonic.setSpeed(speed);
        sonic.setRate(rate);
        sonic.setVolume(0.5f);
        // 4410 frames of 4 bytes each: two channels of two bytes, with the low byte first.
        byte[] in = new byte[4410 * 4];
        int frames = 0;
        for (int block = 0; block < 20; block++) {
            for (int i = 0; i < 4410; i++) {
                // The sample index runs on across blocks through block × 4410 + i, so the sine has
                // no jumps between writes.
                short s = (short) (10000 * Math.sin(2 * Math.PI * 440 * (block * 4410 + i) / 44100.0));
                for (int c = 0; c < 2; c++) {
                    in[i * 4 + c * 2] = (byte) s;
                    in[i * 4 + c * 2 + 1] = (byte) (s >> 8);
                }
            }
            sonic.writeBytesToStream(in, in.length);
            int n;
            while ((n = sonic.readBytesFromStream(last, last.length)) > 0) frames += n / 4;
        }
        return frames;
    }

    @Test
    public void changesLengthBySpeedAndRate() {
        byte[] out = new byte[1000];
        // 20 × 4410 = 88200 frames in. Speed 2 or rate 2 gives about half of that, and speed 0.5
        // about twice.
        assertEquals(88200, framesOut(1f, 1f, out), 0);
        assertEquals(44100, framesOut(2f, 1f, out), 2500);
        assertEquals(176400, framesOut(0.5f, 1f, out), 4000); // the last frames wait for more input
        assertEquals(44100, framesOut(1f, 2f, out), 10);

        // volume 0.5 halves the samples: the tone peaks near 5000
        int peak = 0;
        framesOut(1f, 1f, out);
        // Rebuilds signed little-endian samples from the last chunk read; 10000 × 0.5 puts the
        // peak near 5000.
        for (int i = 0; i + 1 < out.length; i += 2) peak = Math.max(peak, Math.abs((short) ((out[i] & 0xff) | (out[i + 1] << 8))));
        assertEquals(5000, peak, 300);
    }
}
