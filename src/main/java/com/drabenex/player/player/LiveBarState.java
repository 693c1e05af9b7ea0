/*
 * An immutable value holding three millisecond figures, with equality and hashing over all three,
 * so equal states compare equal and hash alike.
 */
package com.drabenex.player.player;

/** Duration, playhead and buffered position of the live bar. */
public final class LiveBarState {
    public final long durationMs;
    public final long positionMs;
    public final long bufferedMs;

    public LiveBarState(long durationMs, long positionMs, long bufferedMs) {
        this.durationMs = durationMs;
        this.positionMs = positionMs;
        this.bufferedMs = bufferedMs;
    }

    @Override
    public String toString() {
        return "State(durationMs=" + durationMs + ", positionMs=" + positionMs + ", bufferedMs=" + bufferedMs + ")";
    }

    @Override
    public int hashCode() {
        long durationMs = this.durationMs;
        long positionMs = this.positionMs;
        long bufferedMs = this.bufferedMs;
        // Each long is folded to an int by XORing its high 32 bits into its low bits, then the
        // fields combine as (d*31+p)*31+b; for d=1, p=2 and b=3 this gives 1026.
        int result = (int) (durationMs ^ durationMs >>> 32) * 31
                + (int) (positionMs ^ positionMs >>> 32);
        int finalHash = result * 31 + (int) (bufferedMs ^ bufferedMs >>> 32);
        return finalHash;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once; any other State must match duration, position and
        // buffered exactly, and any other type is unequal.
        if (this != o) {
            if ((o instanceof LiveBarState)) {
                LiveBarState state = (LiveBarState) o;
                long durationMs = state.durationMs;
                if (this.durationMs != durationMs) {
                    return false;
                }
                if (positionMs != state.positionMs) {
                    return false;
                }
                if (bufferedMs == state.bufferedMs) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }
}
