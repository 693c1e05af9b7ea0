/*
 * Static state the visualizations keep from one frame to the next: particle systems, a spectrum,
 * ring and source lists, and the last bass and time values. bokeh, flames, snow and sparks stay
 * null until they are assigned.
 */
package com.drabenex.player.ui;

import com.drabenex.player.player.Spectrum;

import java.util.ArrayList;

/** État des visualisations, gardé d'un dessin au suivant. */
public abstract class VizEngine {
    public static Bokeh bokeh;
    public static Flames flames;
    public static float lastBass;
    public static long lastT;
    public static long lastTick;
    public static Snow snow;
    public static Sparks sparks;
    public static final Spectrum spectrum = new Spectrum();
    public static final ArrayList<Ring> rings = new ArrayList<>();
    public static final ArrayList<Integer> sources = new ArrayList<>();

    /** Visible maintenant : c'est le style, ou le Mix s'il montre celui-là. */
    public static boolean showing(VisualStyle of, VisualStyle style) {
        return of == style
            || (of == VisualStyle.MIX && (MixState.current == style || MixState.previous == style));
    }
}
