/*
 * Builds, once at class load, a table from each JsonToken's ordinal to a case number from 1 to 6
 * for switches over token kinds; token kinds not listed here keep 0.
 */
package com.drabenex.player.data;

import android.util.JsonToken;

/** Maps [JsonToken] ordinals to switch cases. */
public abstract class JsonRows$WhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[JsonToken.values().length];
        // Each slot has its own try, so a constant absent at run time leaves only its own slot at
        // 0 instead of failing the whole table.
        try {
            mapping[JsonToken.STRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[JsonToken.NUMBER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[JsonToken.BOOLEAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[JsonToken.NULL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[JsonToken.BEGIN_ARRAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[JsonToken.BEGIN_OBJECT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
