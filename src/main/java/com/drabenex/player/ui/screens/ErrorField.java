/*
 * Two constants, SERVER then PASSWORD, exposed in declaration order through a cached entries list.
 */
package com.drabenex.player.ui.screens;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum ErrorField {
    SERVER,
    PASSWORD;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
