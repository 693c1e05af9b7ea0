/*
 * Holds n snowflakes as parallel arrays with random positions in [0, 1), plus sizes and phases,
 * all set once in the constructor. flash and gust start at zero, and gustDir starts at 1.
 */
package com.drabenex.player.ui;

import kotlin.random.Random;

public final class Snow {
    public float flash;
    public float gust;
    public final int n;
    public final float[] x;
    public final float[] y;
    public final float[] size;
    public final float[] phase;
    public float gustDir;

    public Snow(int n) {
        this.n = n;
        x = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = Random.Default.nextFloat();
        }
        y = new float[n];
        for (int i = 0; i < n; i++) {
            y[i] = Random.Default.nextFloat();
        }
        size = new float[n];
        for (int i = 0; i < n; i++) {
            float a = Random.Default.nextFloat();
            // Two multiplied draws favor small flakes, within 0.002 to 0.014; for example 0.5 ×
            // 0.5 gives 0.002 + 0.003 = 0.005.
            size[i] = 0.002f + Random.Default.nextFloat() * a * 0.012f;
        }
        phase = new float[n];
        for (int i = 0; i < n; i++) {
            phase[i] = Random.Default.nextFloat() * 6.28f;
        }
        gustDir = 1f;
    }
}
