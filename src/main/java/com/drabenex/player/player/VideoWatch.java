/*
 * Watches frame counters sampled while video plays and reports, at most once each, two problems:
 * video that stopped drawing after it had been moving, and decoded frames piling up far ahead of
 * drawn ones. Callers feed sample repeatedly. reset() rearms both reports, while a pause only
 * restarts the baseline.
 */
package com.drabenex.player.player;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;

public final class VideoWatch {
    // -1 = no baseline yet
    public int lastRendered = -1;
    public long lastPositionMs = -1L;
    public int stuckSec;
    public boolean hadMotion;
    /**
     * Holds up to 11 (rendered, decoded) pairs, oldest first; the slow check measures from the
     * first pair to the last.
     */
    public final ArrayDeque window = new ArrayDeque();
    public boolean frozenSent;
    public boolean slowSent;

    /** Drop every sample and clear the sent flags. */
    public final void reset() {
        this.lastRendered = -1;
        this.lastPositionMs = -1;
        this.stuckSec = 0;
        this.hadMotion = false;
        this.window.clear();
        this.frozenSent = false;
        this.slowSent = false;
    }

    /**
     * Feed one counter sample. Returns an event the first time frozen video or slow decoding is
     * seen, otherwise null.
     *
     * @param rendered video frames drawn so far
     * @param decoded video frames decoded so far
     * @param positionMs current playhead
     */
    public final VideoWatch$Event sample(boolean playing, boolean ready, int rendered, int decoded, long positionMs) {
        ArrayDeque samples = this.window;
        if (!playing || !ready) {
            // drop the baseline but keep the motion and sent flags
            this.lastRendered = -1;
            this.lastPositionMs = -1L;
            this.stuckSec = 0;
            samples.clear();
            return null;
        }
        if (this.lastRendered < 0 || rendered < this.lastRendered
                || (!samples.isEmpty() && decoded < ((Number) ((Pair) samples.last()).getSecond()).intValue())) {
            // no baseline yet, or the counters went backwards: start a new baseline
            this.lastRendered = rendered;
            this.lastPositionMs = positionMs;
            samples.clear();
            samples.addLast(new Pair(rendered, decoded));
            return null;
        }
        // A negative playMs, as after a backward seek, fails the 500 ms test below, so stuckSec
        // drops back to 0.
        int renderedGap = rendered - this.lastRendered;
        long playMs = positionMs - this.lastPositionMs;
        this.lastRendered = rendered;
        this.lastPositionMs = positionMs;
        if (renderedGap >= 5) {
            this.hadMotion = true;
        }
        // stuckSec counts consecutive samples with no new frame while the playhead moved at least
        // 500 ms; any drawn frame sets it back to 0.
        if (renderedGap == 0 && playMs >= 500) {
            this.stuckSec++;
        } else {
            this.stuckSec = 0;
        }
        samples.addLast(new Pair(rendered, decoded));
        while (samples.getSize() > 11) {
            samples.removeFirst();
        }

        // Frozen needs an earlier gap of at least 5 frames and 8 stuck samples in a row; it is
        // checked first, so one call reports at most one event.
        if (!this.frozenSent && this.hadMotion && this.stuckSec >= 8) {
            this.frozenSent = true;
            return VideoWatch$Event.FROZEN;
        }
        // Needs a full window of 11 samples, which is ten intervals, since the last baseline
        // restart.
        if (!this.slowSent && samples.getSize() > 10) {
            int renderedDiff = ((Number) ((Pair) samples.last()).getFirst()).intValue()
                    - ((Number) ((Pair) samples.first()).getFirst()).intValue();
            int decodedDiff = ((Number) ((Pair) samples.last()).getSecond()).intValue()
                    - ((Number) ((Pair) samples.first()).getSecond()).intValue();
            // Slow when decoded rises by at least 30 and by more than a fifth of both rises
            // together: rendered up 100 and decoded up 30 gives 30 > 26, so SLOW.
            if (decodedDiff >= 30 && decodedDiff > (renderedDiff + decodedDiff) * 0.2) {
                this.slowSent = true;
                return VideoWatch$Event.SLOW;
            }
        }
        return null;
    }
}
