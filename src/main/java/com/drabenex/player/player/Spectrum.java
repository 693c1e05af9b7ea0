/*
 * Preallocates fixed-size arrays for spectrum drawing: 1024-sample wave, real, imaginary and
 * window buffers, plus 48 levels and 48 peaks.
 */
package com.drabenex.player.player;

/** Buffers and levels for drawing an audio spectrum. */
public final class Spectrum {
    public static final float LN10 = (float) Math.log(10.0f);

    public float bass;
    public float energy;
    public final int bands;
    public final float[] wave;
    public final float[] levels;
    public final float[] peaks;
    public final float[] re;
    public final float[] im;
    public final float[] window;

    public Spectrum() {
        this.bands = 48;
        this.wave = new float[1024];
        this.levels = new float[bands];
        this.peaks = new float[bands];
        this.re = new float[1024];
        this.im = new float[1024];
        this.window = new float[1024];
        // Hann window
        for (int i = 0; i < 1024; i++) {
            // The cosine argument runs from 0 to 2π as i goes from 0 to 1023, so the weight is 0
            // at both ends and close to 1 in the middle.
            window[i] = (float) (0.5 - 0.5 * Math.cos(6.283185307179586 * i / 1023));
        }
    }
}
