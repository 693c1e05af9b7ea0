/*
 * Lists the visualization styles, each with a label string resource, and sets a cycle order that
 * differs from the declaration order. next() looks up this constant in ORDER and returns the one
 * after it, wrapping from MIX back to OFF. Any new constant has to be added to ORDER as well.
 */
package com.drabenex.player.ui;

import kotlin.enums.EnumEntriesKt;

import com.drabenex.player.R;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;

public enum VisualStyle {
    OFF(R.string.viz_off),
    SPECTRUM(R.string.viz_spectrum),
    CIRCLE(R.string.viz_circle),
    WAVE(R.string.viz_wave),
    AMBIENCE(R.string.viz_ambience),
    FIREWORKS(R.string.viz_fireworks),
    AURORA(R.string.viz_aurora),
    MIX(R.string.viz_mix),
    LIGHTS(R.string.viz_lights),
    KALEIDOSCOPE(R.string.viz_kaleidoscope),
    FLAMES(R.string.viz_flames),
    NEW_YEAR(R.string.viz_new_year);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Companion holds a VisualStyleCompanion, which has no members.
     */
    public static final VisualStyleCompanion Companion = new VisualStyleCompanion();
    // Ordre du cycle parcouru par next().
    private static final List<VisualStyle> ORDER = CollectionsKt.listOf(
        OFF, SPECTRUM, CIRCLE, WAVE, AMBIENCE,
        FIREWORKS, FLAMES, NEW_YEAR,
        AURORA, LIGHTS, KALEIDOSCOPE, MIX);
    private final int label;

    VisualStyle(int label) {
        this.label = label;
    }

    public final int getLabel() {
        return label;
    }

    /**
     * WAVE is at index 3, so next() gives AMBIENCE, and FIREWORKS gives FLAMES even though FLAMES
     * is declared later. A constant missing from ORDER gets index -1, so (-1 + 1) % 12 = 0 and
     * next() returns OFF.
     */
    public final VisualStyle next() {
        return ORDER.get((ORDER.indexOf(this) + 1) % ORDER.size());
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
