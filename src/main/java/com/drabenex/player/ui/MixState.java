/*
 * Holds the shared state of the Mix visualization in static fields: the candidate scenes, the
 * scene shown now and the one before it. The static block fills SCENES with every VisualStyle
 * except OFF and MIX, in enum order, then picks a random starting scene. since stays -1 and
 * previous stays null until other code sets them.
 */
package com.drabenex.player.ui;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

public final class MixState {
    public static VisualStyle previous;
    public static final MixState INSTANCE = new MixState();
    /** Scènes du Mix : tous les styles sauf OFF et MIX. */
    public static final ArrayList<VisualStyle> SCENES;
    // Le Mix part d'une scène tirée au sort.
    public static VisualStyle current;
    public static float since;

    static {
        ArrayList<VisualStyle> list = new ArrayList<>();
        for (Object o : VisualStyle.getEntries()) {
            VisualStyle style = (VisualStyle) o;
            if (style != VisualStyle.OFF && style != VisualStyle.MIX) {
                list.add(style);
            }
        }
        SCENES = list;
        // random throws on an empty list, which cannot happen while VisualStyle has constants
        // other than OFF and MIX.
        current = (VisualStyle) CollectionsKt.random(SCENES, Random.Default);
        since = -1f;
    }
}
