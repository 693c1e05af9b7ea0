/*
 * Holds the subtitle appearance settings as immutable values, so a change means making a copy with
 * the new setting. The regular controls pick a size multiplier, a colour and a background mode
 * from the fixed lists in the companion object. The expert controls live in the nested Advanced
 * value and are used when expert is set. Each enum pairs a choice with a string resource for its
 * label. Edge also carries a Media3 caption edge constant, and Font carries a system font family
 * name.
 */
package com.drabenex.player.player

import android.graphics.Color
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import org.json.JSONObject
import androidx.media3.ui.CaptionStyleCompat
import com.drabenex.player.R

/**
 * Presentation of the subtitle overlay the player renders. Two modes share
 * [autoOn] / [size] / [position]:
 *  - Regular: [size] + [color] + [background].
 *  - Expert: the [adv] control set (size as a % of normal, font, bold, text colour + opacity,
 *    edge type + colour, background and window fills, vertical offset, embedded styles).
 */
data class SubtitleStyle(
    val autoOn: Boolean = true,
    val size: Float = 1.0f,
    @ColorInt val color: Int = Color.WHITE,
    val background: Background = Background.OUTLINE,
    /** Fraction of the video height the subtitle sits above the bottom edge (0 = bottom). */
    val position: Float = 0.08f,
    /** Whether the [adv] settings are used instead of the regular ones. */
    val expert: Boolean = false,
    val adv: Advanced = Advanced(),
) {
    /**
     * Each background choice carries only its label resource. Nothing here says how a choice is
     * drawn.
     */
    enum class Background(@StringRes val titleRes: Int) {
        OUTLINE(R.string.core_sub_bg_outline),
        SHADOW(R.string.core_sub_bg_shadow),
        DIM(R.string.core_sub_bg_dim),
        BLACK(R.string.core_sub_bg_black),
    }

    /**
     * The type field holds the matching CaptionStyleCompat edge constant, so a picked edge can be
     * handed straight to a Media3 caption style.
     */
    enum class Edge(@StringRes val titleRes: Int, val type: Int) {
        NONE(R.string.sub_edge_none, CaptionStyleCompat.EDGE_TYPE_NONE),
        OUTLINE(R.string.sub_edge_outline, CaptionStyleCompat.EDGE_TYPE_OUTLINE),
        SHADOW(R.string.sub_edge_shadow, CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW),
        RAISED(R.string.sub_edge_raised, CaptionStyleCompat.EDGE_TYPE_RAISED),
        DEPRESSED(R.string.sub_edge_depressed, CaptionStyleCompat.EDGE_TYPE_DEPRESSED),
    }

    /**
     * Subtitle font, mapped to a system font family; bold is the `typeface(bold)` flag.
     */
    enum class Font(@StringRes val titleRes: Int, val family: String?) {
        /**
         * A null family makes typeface fall back to Typeface.DEFAULT instead of looking up a font
         * by name.
         */
        DEFAULT(R.string.sub_font_default, null),
        SANS(R.string.sub_font_sans, "sans-serif"),
        SERIF(R.string.sub_font_serif, "serif"),
        MONO(R.string.sub_font_mono, "monospace"),
        CONDENSED(R.string.sub_font_condensed, "sans-serif-condensed"),
        CASUAL(R.string.sub_font_casual, "casual"),
        CURSIVE(R.string.sub_font_cursive, "cursive");

        /**
         * Builds the family at normal weight first, then applies the style. For example, MONO with
         * bold true gives Typeface.create("monospace", NORMAL) and then Typeface.create(base,
         * BOLD).
         */
        fun typeface(bold: Boolean): Typeface {
            val base = family?.let { Typeface.create(it, Typeface.NORMAL) } ?: Typeface.DEFAULT
            return Typeface.create(base, if (bold) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /**
     * The full expert control set. Defaults: size 100, no bold, white 100% text, black
     * outline edge, no background or window fill, 8% vertical offset, embedded styles off.
     */
    data class Advanced(
        val sizePercent: Int = 100,
        val font: Font = Font.DEFAULT,
        val bold: Boolean = false,
        @ColorInt val textColor: Int = Color.WHITE,
        val textOpacity: Int = 100,
        val edge: Edge = Edge.OUTLINE,
        // Edge and background fill colours default to black; the fill starts at 0% opacity.
        @ColorInt val edgeColor: Int = Color.BLACK,
        @ColorInt val bgColor: Int = Color.BLACK,
        val bgOpacity: Int = 0,
        // Window defaults — black, 0% (no backing box until enabled).
        @ColorInt val windowColor: Int = Color.BLACK,
        val windowOpacity: Int = 0,
        val positionPercent: Int = 8,
        val embeddedStyles: Boolean = false,
    ) {
        /** The stored "adv" object: the keys [fromJson] reads. */
        fun toJson(): JSONObject = JSONObject()
            .put("sizePercent", sizePercent).put("font", font.name).put("bold", bold)
            .put("textColor", textColor).put("textOpacity", textOpacity).put("edge", edge.name)
            .put("edgeColor", edgeColor).put("bgColor", bgColor).put("bgOpacity", bgOpacity)
            .put("windowColor", windowColor).put("windowOpacity", windowOpacity)
            .put("positionPercent", positionPercent).put("embeddedStyles", embeddedStyles)

        companion object {
            /** Reads the stored "adv" object; missing keys and unknown names keep the defaults. */
            fun fromJson(o: JSONObject?): Advanced {
                val d = Advanced()
                if (o == null) return d
                return Advanced(
                    o.optInt("sizePercent", d.sizePercent),
                    runCatching { Font.valueOf(o.optString("font")) }.getOrDefault(d.font),
                    o.optBoolean("bold", d.bold), o.optInt("textColor", d.textColor),
                    o.optInt("textOpacity", d.textOpacity),
                    runCatching { Edge.valueOf(o.optString("edge")) }.getOrDefault(d.edge),
                    o.optInt("edgeColor", d.edgeColor), o.optInt("bgColor", d.bgColor),
                    o.optInt("bgOpacity", d.bgOpacity), o.optInt("windowColor", d.windowColor),
                    o.optInt("windowOpacity", d.windowOpacity), o.optInt("positionPercent", d.positionPercent),
                    o.optBoolean("embeddedStyles", d.embeddedStyles),
                )
            }
        }
    }

    /** The "subtitleStyle" pref as Library.loadState reads it back. */
    fun toJson(): JSONObject = JSONObject()
        .put("auto", autoOn).put("size", size.toDouble()).put("color", color).put("bg", background.name)
        .put("pos", position.toDouble()).put("expert", expert).put("adv", adv.toJson())

    companion object {
        /**
         * Multipliers paired with their labels; the default size of 1.0f matches the medium entry.
         */
        val SIZES = listOf(
            0.75f to R.string.core_sub_size_small,
            1.0f to R.string.core_sub_size_medium,
            1.3f to R.string.core_sub_size_large,
            1.7f to R.string.core_sub_size_largest,
        )

        /**
         * These hex literals exceed Int.MAX_VALUE, so Kotlin reads them as Long. toInt() keeps the
         * same 32 ARGB bits as a negative Int, which is the form Color ints use.
         */
        val COLORS = listOf(
            Color.WHITE to R.string.core_sub_color_white,
            0xFFFFEB3B.toInt() to R.string.core_sub_color_yellow,
            0xFF4DD0E1.toInt() to R.string.core_sub_color_cyan,
            0xFF9CCC65.toInt() to R.string.core_sub_color_green,
        )

        // Extra swatches for the Expert advanced panel (text + edge colour pickers).
        val PALETTE = listOf(
            Color.WHITE, 0xFFFFEB3B.toInt(), 0xFFFFAB40.toInt(), 0xFF4DD0E1.toInt(),
            0xFF9CCC65.toInt(), 0xFFFF5252.toInt(), 0xFF448AFF.toInt(), 0xFFE040FB.toInt(),
            0xFF9E9E9E.toInt(), Color.BLACK,
        )

        /**
         * Offsets above the bottom as fractions of video height. The default position of 0.08f
         * matches the second entry, and Advanced.positionPercent defaults to the same offset
         * written as 8 percent.
         */
        val POSITIONS = listOf(
            0.03f to R.string.core_sub_pos_bottom_most,
            0.08f to R.string.core_sub_pos_bottom,
            0.18f to R.string.core_sub_pos_higher,
        )
    }
}
