/*
 * Names three account kinds and keeps one entries list, built from values() when the class loads.
 */
package com.drabenex.player.data;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum AccountKind {
    LARATV,
    XTREAM,
    M3U;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
