/*
 * The steps of the PIN flow, with NONE first. getEntries returns them in declaration order, as a
 * list built once.
 */
package com.drabenex.player.ui;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum PinStep {
    NONE, NEW, CONFIRM, OLD_FOR_CHANGE, OLD_FOR_REMOVE, KIDS_OFF;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
