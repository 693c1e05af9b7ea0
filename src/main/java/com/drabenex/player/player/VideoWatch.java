/*
 * Watches frame counters sampled while video plays and reports, at most once each, two problems:
 * video that stopped drawing after it had been moving, and frames dropped in a large share of
 * those decoded. Callers feed sample repeatedly. reset() rearms both reports, while a pause only
 * restarts the baseline.
 */
package com.drabenex.player.player;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class VideoWatch {
    /** Names the two one-time reports that sample can return: stopped video and slow decoding. */
    public enum Event {
        FROZEN,
        SLOW;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return entries;
        }
    }

    // -1 = no baseline yet
    public int lastRendered = -1;
    public long lastPositionMs = -1L;
    public int stuckSec;
    public boolean hadMotion;
    /**
     * Holds up to 11 (rendered, dropped) pairs, oldest first; the slow check measures from the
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
     * @param dropped video frames dropped so far
     * @param positionMs current playhead
     */
    public final Event sample(boolean playing, boolean ready, int rendered, int dropped, long positionMs) {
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
                || (!samples.isEmpty() && dropped < ((Number) ((Pair) samples.last()).getSecond()).intValue())) {
            // no baseline yet, or the counters went backwards: start a new baseline
            this.lastRendered = rendered;
            this.lastPositionMs = positionMs;
            samples.clear();
            samples.addLast(new Pair(rendered, dropped));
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
        samples.addLast(new Pair(rendered, dropped));
        while (samples.getSize() > 11) {
            samples.removeFirst();
        }

        // Frozen needs an earlier gap of at least 5 frames and 8 stuck samples in a row; it is
        // checked first, so one call reports at most one event.
        if (!this.frozenSent && this.hadMotion && this.stuckSec >= 8) {
            this.frozenSent = true;
            return Event.FROZEN;
        }
        // Needs a full window of 11 samples, which is ten intervals, since the last baseline
        // restart.
        if (!this.slowSent && samples.getSize() > 10) {
            int renderedDiff = ((Number) ((Pair) samples.last()).getFirst()).intValue()
                    - ((Number) ((Pair) samples.first()).getFirst()).intValue();
            int droppedDiff = ((Number) ((Pair) samples.last()).getSecond()).intValue()
                    - ((Number) ((Pair) samples.first()).getSecond()).intValue();
            // Slow when dropped rises by at least 30 and by more than a fifth of both rises
            // together: rendered up 100 and dropped up 30 gives 30 > 26, so SLOW.
            if (droppedDiff >= 30 && droppedDiff > (renderedDiff + droppedDiff) * 0.2) {
                this.slowSent = true;
                return Event.SLOW;
            }
        }
        return null;
    }
}
