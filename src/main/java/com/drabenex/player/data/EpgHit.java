/*
 * Pairs a program with its channel; getEntry rebuilds the replay flag on every call, so its result
 * changes as time passes.
 */
package com.drabenex.player.data;

/** An [EpgProgram] paired with the channel it airs on. */
public final class EpgHit {
    public final Channel channel;
    public final EpgProgram program;

    public EpgHit(Channel channel, EpgProgram program) {
        this.channel = channel;
        this.program = program;
    }

    /**
     * The program as an [EpgEntry], with replay availability recomputed against the channel's
     * archive rules at the current time.
     */
    public final EpgEntry getEntry() {
        // This draft entry, with replay off, is built only so canReplay has the program's entry to
        // judge.
        EpgEntry inferred = program.toEntry(false);
        long nowMs = System.currentTimeMillis();
        EpgEntry actual = program.toEntry(channel.canReplay(inferred, nowMs));
        return actual;
    }
}
