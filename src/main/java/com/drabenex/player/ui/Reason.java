/*
 * Three constants, exposed as a list by getEntries in declaration order; the list is built once
 * when the class loads.
 */
package com.drabenex.player.ui;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum Reason {
    FOR_YOU, CONTINUE, NEW;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
