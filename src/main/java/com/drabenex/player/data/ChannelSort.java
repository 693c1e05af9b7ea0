/*
 * Names the orders a channel list can be sorted in, with one entries list built from values() at
 * class load.
 */
package com.drabenex.player.data;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum ChannelSort {
    CUSTOM,
    NUMBER,
    NAME_AZ,
    NAME_ZA,
    FAVORITES_FIRST;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
