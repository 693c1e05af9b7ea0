/*
 * Maps a kind code to one player-menu command on the given activity, so each menu entry can be
 * passed around as a plain zero-argument callback.
 */
package com.drabenex.player

class PlayerActivityMenuAction(
    val activity: PlayerActivity,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val unit = Unit
        when (kind) {
            0 -> { activity.panel = PlayerActivityPanel.ARCHIVE; return unit }
            1 -> { activity.panel = PlayerActivityPanel.TRACKS; return unit }
            2 -> { activity.showOptions = false; activity.lastChannel(); return unit }
            3 -> { activity.showOptions = false; activity.zap(1); return unit }
            4 -> { activity.finish(); return unit }
            // Kind 5 toggles the options menu, and when opening it, it hides the player controller
            // first so the two are never shown together.
            5 -> { if (activity.showOptions) { activity.showOptions = false } else { activity.playerView?.hideController(); activity.showOptions = true }; return unit }
            6 -> { activity.playerView?.hideController(); activity.panel = PlayerActivityPanel.CHANNELS; return unit }
            // Kind 7 clears replay before calling load, so load runs with no replay set.
            7 -> { activity.replay = null; activity.load(); return unit }
            else -> { activity.reportDraft = null; return unit }
        }
    }
}
