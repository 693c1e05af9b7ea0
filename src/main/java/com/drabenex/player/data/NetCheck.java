/*
 * Holds only a constant list of three host and port pairs; one host appears twice, each time with
 * a different port.
 */
package com.drabenex.player.data;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class NetCheck {
    // Host and port pairs probed for connectivity.
    public static final List<Pair<String, Integer>> TARGETS = CollectionsKt.listOf(new Pair[]{
            new Pair("1.1.1.1", 443),
            new Pair("8.8.8.8", 443),
            new Pair("1.1.1.1", 53)});
}
