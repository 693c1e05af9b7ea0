/*
 * The particle pool of the fireworks visualizer, beside Snow, Flames and Bokeh: n particles as
 * parallel arrays (position, velocity, remaining life, hue), a round-robin slot for the next
 * launch, the last burst's flash (x, y, intensity, hue), and the launch timers. Every particle
 * starts dead (life 0); the visualizer's frame loop launches, moves and fades them.
 */
package com.drabenex.player.ui

/** Particle pool of the fireworks style; [n] particles, all dead until launched. */
class Sparks(@JvmField val n: Int) {
    @JvmField val x = FloatArray(n)
    @JvmField val y = FloatArray(n)
    @JvmField val vx = FloatArray(n)
    @JvmField val vy = FloatArray(n)
    /** Remaining life, 1 at launch down to 0 (dead). */
    @JvmField val life = FloatArray(n)
    /** Hue in degrees. */
    @JvmField val hue = FloatArray(n)
    /** The last burst: x, y, intensity (1 at launch, fading) and hue. */
    @JvmField val flash = FloatArray(4)
    /** Slot the next launched particle takes, wrapping at [n]. */
    @JvmField var next = 0
    /** Seconds until a beat may launch again. */
    @JvmField var cooldown = 0f
    /** Seconds since the last launch. */
    @JvmField var idle = 0f
}
