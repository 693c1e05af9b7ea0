/*
 * Builds, once at class load, a table from each SubtitleStyle$Background ordinal to a case number
 * from 1 to 4; constants not listed keep 0.
 */
package com.drabenex.player.player;

/** Maps [SubtitleStyle$Background] ordinals to switch cases. */
public abstract class SubtitlesKt$WhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[SubtitleStyle.Background.values().length];
        // Separate try blocks let one absent constant leave only its own slot at 0 while the rest
        // still fill in.
        try {
            mapping[SubtitleStyle.Background.DIM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SubtitleStyle.Background.BLACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SubtitleStyle.Background.OUTLINE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SubtitleStyle.Background.SHADOW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
