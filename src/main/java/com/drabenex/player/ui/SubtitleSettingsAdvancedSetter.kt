/*
 * Applies one advanced-mode edit to a copy of the captured Advanced settings and hands the result
 * to SubtitleStyleEditor.setAdv. Kind picks the field, and the value must have that field's type
 * or the cast fails. Any kind outside 0 to 11, negative ones included, edits position.
 */
package com.drabenex.player.ui

import com.drabenex.player.player.SubtitleStyle
import com.drabenex.player.player.SubtitleStyle.Advanced
import com.drabenex.player.player.SubtitleStyle.Edge
import com.drabenex.player.player.SubtitleStyle.Font

/** Applies one edit of the advanced settings, picked by [kind], and stores them on [style]. */
internal class SubtitleSettingsAdvancedSetter(val style: SubtitleStyle, val advanced: Advanced, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?): Unit {
        val updated = when (kind) {
            0 -> advanced.copy(textColor = value as Int)
            1 -> advanced.copy(embeddedStyles = value as Boolean)
            2 -> advanced.copy(sizePercent = value as Int)
            3 -> advanced.copy(font = value as Font)
            4 -> advanced.copy(bold = value as Boolean)
            5 -> advanced.copy(textOpacity = value as Int)
            6 -> advanced.copy(edge = value as Edge)
            7 -> advanced.copy(edgeColor = value as Int)
            8 -> advanced.copy(bgColor = value as Int)
            9 -> advanced.copy(bgOpacity = value as Int)
            10 -> advanced.copy(windowColor = value as Int)
            11 -> advanced.copy(windowOpacity = value as Int)
            else -> advanced.copy(positionPercent = value as Int)
        }
        // The captured style is passed unchanged, together with the edited settings.
        SubtitleStyleEditor.setAdv(style, updated)
    }
}
