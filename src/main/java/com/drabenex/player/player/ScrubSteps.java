/*
 * Holds a fixed ramp of six (hold ms, step ms) pairs, both rising row by row, from 1 s steps at
 * the start to 120 s steps after 8 s.
 */
package com.drabenex.player.player;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class ScrubSteps {
    // Step size by how long the key has been held: (held ms, step ms).
    public static final List RAMP = CollectionsKt.listOf(new Pair[]{
            new Pair(0L, 1_000L),
            new Pair(600L, 5_000L),
            new Pair(1500L, 15_000L),
            new Pair(3000L, 30_000L),
            new Pair(5000L, 60_000L),
            new Pair(8000L, 120_000L)});
}
