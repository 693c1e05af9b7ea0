/*
 * Mutable fields only, all starting at zero or false.
 */
package com.drabenex.player.player;

/** State for noticing that the playback position stopped moving. */
public final class StallWatch {
    public boolean sent;
    public long lastPositionMs;
    public int stuckSec;
}
