/*
 * Holds the state of n ambient circles as parallel float arrays that all share the index 0..n-1,
 * filled with random values once in the constructor. x and y start in [0, 1), as fractions of the
 * screen. The arrays are final but their elements are public and writable, so whatever draws the
 * circles can also move them. pulse and every glow entry start at zero.
 */
package com.drabenex.player.ui;

import kotlin.random.Random;

/*
 * LUMIERE AMBIANTE = bokeh. Des cercles flous et lents qui dérivent.
 */
public final class Bokeh {
    public float pulse;
    public final int n;
    public final float[] x;
    public final float[] y;
    public final float[] radius;
    public final float[] vx;
    public final float[] vy;
    public final float[] phase;
    public final float[] band;
    public final float[] hueOffset;
    public final float[] glow;

    /**
     * An n of 0 gives empty arrays, and a negative n throws NegativeArraySizeException at the
     * first allocation.
     */
    public Bokeh(int n) {
        this.n = n;
        x = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = Random.Default.nextFloat();
        }
        y = new float[n];
        for (int i = 0; i < n; i++) {
            y[i] = Random.Default.nextFloat();
        }
        radius = new float[n];
        for (int i = 0; i < n; i++) {
            float b = Random.Default.nextFloat();
            // Multiplying two uniform draws skews radii toward the small end, within 0.040 to
            // 0.180; for example b = 0.5 and a draw of 0.5 gives 0.040 + 0.035 = 0.075.
            radius[i] = 0.040F + Random.Default.nextFloat() * b * 0.140F;  // gros disques larges
        }
        vx = new float[n];
        for (int i = 0; i < n; i++) {
            vx[i] = (Random.Default.nextFloat() - 0.5F) * 0.010F;
        }
        vy = new float[n];
        for (int i = 0; i < n; i++) {
            // The range is -0.014 to -0.004, so the sign is the same for every circle.
            vy[i] = -(0.004F + Random.Default.nextFloat() * 0.010F); // dérivent vers le haut, très lentement
        }
        phase = new float[n];
        for (int i = 0; i < n; i++) {
            phase[i] = Random.Default.nextFloat() * 2F * (float) Math.PI;
        }
        band = new float[n];
        for (int i = 0; i < n; i++) {
            band[i] = Random.Default.nextFloat();
        }
        hueOffset = new float[n];
        for (int i = 0; i < n; i++) {
            // The range is -35 to just under 35.
            hueOffset[i] = Random.Default.nextFloat() * 70F - 35F; // petit décalage de teinte
        }
        // glow gets no starting value here, so every entry stays 0 until other code writes it.
        glow = new float[n];
    }
}
