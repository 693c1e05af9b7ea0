/*
 * Turns one edited value from the simple subtitle settings into a new SubtitleStyle copy and
 * passes it to SubtitleStyleEditor.set. The class is a one-argument callback: kind picks which
 * field the untyped value replaces, so the caller must pass a value of that field's type or the
 * cast throws. Every call copies from the style captured at construction, not from whatever was
 * stored since.
 */
package com.drabenex.player.ui

import com.drabenex.player.player.SubtitleStyle
import com.drabenex.player.player.SubtitleStyle.Advanced
import com.drabenex.player.player.SubtitleStyle.Background
import com.drabenex.player.player.SubtitleStyle.Edge

/**
 * Applies one simple-mode edit to [style]; [kind] picks the field
 * (0 enabled, 1 advanced mode, 2 size, 3 color, 4 background, else position).
 */
internal class SubtitleSettingsSetter(val style: SubtitleStyle, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?): Unit {
        when (kind) {
            0 -> SubtitleStyleEditor.set(style.copy(autoOn = value as Boolean))
            1 -> {
                val advanced = value as Boolean
                // Turning advanced mode on with untouched advanced settings seeds them from the simple ones.
                val adv = if (advanced && style.adv == Advanced()) {
                    // Size and position are scaled by 100 and truncated by toInt, so size 1.255
                    // becomes sizePercent 125.
                    Advanced(
                        sizePercent = (style.size * 100).toInt(),
                        textColor = style.color,
                        edge = when (style.background) {
                            // Outline and shadow backgrounds carry over as edge styles, and DIM
                            // and BLACK become background opacity 60 and 100 below.
                            Background.OUTLINE -> Edge.OUTLINE
                            Background.SHADOW -> Edge.SHADOW
                            else -> Edge.NONE
                        },
                        bgOpacity = when (style.background) {
                            Background.DIM -> 60
                            Background.BLACK -> 100
                            else -> 0
                        },
                        positionPercent = (style.position * 100).toInt(),
                    )
                } else {
                    // Advanced settings that differ from the defaults are kept as they are,
                    // including when advanced mode is switched off.
                    style.adv
                }
                SubtitleStyleEditor.set(style.copy(expert = advanced, adv = adv))
            }
            2 -> SubtitleStyleEditor.set(style.copy(size = value as Float))
            3 -> SubtitleStyleEditor.set(style.copy(color = value as Int))
            4 -> SubtitleStyleEditor.set(style.copy(background = value as Background))
            else -> SubtitleStyleEditor.set(style.copy(position = value as Float))
        }
    }
}
