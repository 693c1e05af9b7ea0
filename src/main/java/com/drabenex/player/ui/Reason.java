/*
 * Three constants, exposed as a list by getEntries in declaration order; the list is built once
 * when the class loads.
 */
package com.drabenex.player.ui;

import coil.size.Dimension;

import kotlin.enums.EnumEntries;

public enum Reason {
    FOR_YOU, CONTINUE, NEW;
    private static final EnumEntries $ENTRIES = Dimension.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
