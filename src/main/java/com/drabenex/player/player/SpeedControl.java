/*
 * Mutable speed state with no behaviour; applied starts null, while the other fields start at 0 or
 * false.
 */
package com.drabenex.player.player;

/** Playback speed state. */
public final class SpeedControl {
    public float userSpeed;
    /** What was last handed to the player. */
    public Float applied;
    public boolean hurrying;
    public boolean filling;
}
