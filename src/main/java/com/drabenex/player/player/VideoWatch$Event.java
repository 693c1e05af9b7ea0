/*
 * Names the two one-time reports that VideoWatch.sample can return: stopped video and slow
 * decoding.
 */
package com.drabenex.player.player;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum VideoWatch$Event {
    FROZEN,
    SLOW;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
