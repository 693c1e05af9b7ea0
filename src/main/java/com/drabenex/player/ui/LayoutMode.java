/*
 * Three layout modes, each carrying the string resource id of its title. getEntries returns a list
 * built once from values(), in the order AUTO, TV, PHONE.
 */
package com.drabenex.player.ui;

import kotlin.enums.EnumEntriesKt;

import com.drabenex.player.R;

import kotlin.enums.EnumEntries;

/** Mise en page TV ou téléphone (réglage Auto / TV / Téléphone). */
public enum LayoutMode {
    AUTO(R.string.core_layout_auto), TV(R.string.core_layout_tv), PHONE(R.string.core_layout_phone);
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int titleRes;
    LayoutMode(int i) { this.titleRes = i; }
    public final int getTitleRes() { return this.titleRes; }
    public static EnumEntries getEntries() { return $ENTRIES; }
}
