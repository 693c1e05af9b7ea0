package com.drabenex.player.ui.screens;

import kotlin.enums.EnumEntriesKt;

import com.drabenex.player.R;

import kotlin.enums.EnumEntries;

public enum Sort {
    NEW(R.string.scr_sort_newest),
    AZ(R.string.scr_sort_az),
    RATING(R.string.scr_sort_rating);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int title;

    private Sort(int title) {
        this.title = title;
    }

    public final int getTitle() {
        return this.title;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
