/*
 * Keeps the embers of the flames scene in fixed-size parallel arrays that work as a ring buffer.
 * burst() builds count particles near a horizontal position and passes each one to spawn().
 * spawn() writes it into slot next and then moves next forward modulo n, so once all slots are
 * used the oldest particle is overwritten. budget, crackle, flare and lastTreble start at zero and
 * are only kept here for callers.
 */
package com.drabenex.player.ui;

import kotlin.random.Random;

/*
 * FEUX DE CHEMINÉE = braises qui montent. Des particules naissent
 * en bas de l'écran et montent avant de s'évanouir.
 */
public final class Flames {
    public float budget;
    public float crackle;
    public float flare;
    public float lastTreble;
    public int next;
    public final int n;
    public final float[] x;
    public final float[] y;
    public final float[] vx;
    public final float[] vy;
    public final float[] life;
    public final float[] decay;
    public final float[] size;
    public final float[] rise;
    public final float[] seed;

    public Flames(int n) {
        this.n = n;
        x = new float[n];
        y = new float[n];
        vx = new float[n];
        vy = new float[n];
        life = new float[n];
        decay = new float[n];
        size = new float[n];
        rise = new float[n];
        seed = new float[n];
    }

    /**
     * More energy means faster embers and a wider spray. With energy 1, lift is 0.5, speed runs
     * from 0.95 to 1.65, and the angle runs over ±0.7 radians. A count of zero or less spawns
     * nothing.
     */
    public final void burst(float cx, float energy, int count) {
        for (int k = 0; k < count; k++) {
            float wobble = Random.Default.nextFloat() - 0.5f;
            float lift = energy * 0.5f;
            float spd = 0.45f + Random.Default.nextFloat() * 0.7f + lift;
            float px = cx + (Random.Default.nextFloat() - 0.5f) * 0.08f;
            float py = -0.02f + Random.Default.nextFloat() * 0.06f;
            // The angle is measured from the vertical: sin gives a halved sideways speed and cos
            // gives a positive vertical speed, so a wobble of 0 goes straight up.
            double spin = (0.9f + lift) * wobble;
            spawn(
                px, py,
                (float) Math.sin(spin) * spd * 0.5f, (float) Math.cos(spin) * spd,
                0.12f + Random.Default.nextFloat() * 0.20f,
                0.0018f + Random.Default.nextFloat() * 0.0025f, 1.6f + Random.Default.nextFloat() * 2.0f);
        }
    }

    public final void spawn(float px, float py, float vX, float vY, float r, float s, float lifeS) {
        // n must be positive, because an n of 0 makes the modulo throw ArithmeticException.
        int i = next; next = (next + 1) % n;
        x[i] = px; y[i] = py; vx[i] = vX; vy[i] = vY; rise[i] = r; life[i] = 1f;
        // life starts at 1 and decay is 1/lifeS, so life runs out after lifeS time units if it
        // drops by decay per unit. seed is a random phase in [0, 6.28).
        decay[i] = 1f / lifeS; size[i] = s; seed[i] = Random.Default.nextFloat() * 6.28f;
    }
}
