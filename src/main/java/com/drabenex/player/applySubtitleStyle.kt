/*
 * Pushes a subtitle style to the player's subtitle view when both views exist.
 */
package com.drabenex.player

import com.drabenex.player.player.SubtitleStyle
import com.drabenex.player.player.applyStyle

/** Applies the subtitle style to the player's subtitle view, if there is one. */
internal suspend fun PlayerActivity.applySubtitleStyle(style: SubtitleStyle) {
    playerView?.subtitleView?.applyStyle(style)
}
