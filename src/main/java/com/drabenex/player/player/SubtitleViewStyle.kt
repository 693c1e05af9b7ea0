/*
 * Draws subtitles the way the subtitle settings say: the regular size, colour and background
 * choices, or the expert set.
 */
package com.drabenex.player.player

import android.graphics.Color
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.SubtitleView

/** Applies [s] to this subtitle view. */
@OptIn(UnstableApi::class)
fun SubtitleView.applyStyle(s: SubtitleStyle) {
    // Replaces the top byte of c with pct percent of 255 as alpha, so pct 50 gives 50*255/100 =
    // 127, about half opaque.
    fun alpha(c: Int, pct: Int) = (c and 0xFFFFFF) or ((pct * 255 / 100) shl 24)
    val a = s.adv
    // Embedded styles from the stream are honoured only in expert mode with that option on;
    // regular mode always ignores them.
    setApplyEmbeddedStyles(s.expert && a.embeddedStyles)
    if (s.expert) {
        setStyle(CaptionStyleCompat(alpha(a.textColor, a.textOpacity), alpha(a.bgColor, a.bgOpacity), alpha(a.windowColor, a.windowOpacity),
            a.edge.type, a.edgeColor, a.font.typeface(a.bold)))
        // sizePercent scales the default size, so 150 draws text 1.5 times larger.
        setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * a.sizePercent / 100f)
        setBottomPaddingFraction(a.positionPercent / 100f)
    } else {
        val (bg, edge) = when (s.background) {
            SubtitleStyle.Background.DIM -> 0x99000000.toInt() to CaptionStyleCompat.EDGE_TYPE_NONE
            SubtitleStyle.Background.BLACK -> Color.BLACK to CaptionStyleCompat.EDGE_TYPE_NONE
            // Outline and shadow use no background box; the black edge colour set below keeps the
            // text readable.
            SubtitleStyle.Background.OUTLINE -> Color.TRANSPARENT to CaptionStyleCompat.EDGE_TYPE_OUTLINE
            SubtitleStyle.Background.SHADOW -> Color.TRANSPARENT to CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW
        }
        // A null typeface leaves the view's default font in place.
        setStyle(CaptionStyleCompat(s.color, bg, Color.TRANSPARENT, edge, Color.BLACK, null))
        setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * s.size)
        setBottomPaddingFraction(s.position)
    }
}
