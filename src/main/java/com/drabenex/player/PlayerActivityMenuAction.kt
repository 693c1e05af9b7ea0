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
        when (kind) {
            0 -> { activity.panel = PlayerActivityPanel.ARCHIVE; return Unit }
            1 -> { activity.panel = PlayerActivityPanel.TRACKS; return Unit }
            2 -> { activity.showOptions = false; activity.lastChannel(); return Unit }
            3 -> { activity.showOptions = false; activity.zap(1); return Unit }
            4 -> { activity.finish(); return Unit }
            // Kind 5 toggles the options menu, and when opening it, it hides the player controller
            // first so the two are never shown together.
            5 -> { if (activity.showOptions) { activity.showOptions = false } else { activity.playerView?.hideController(); activity.showOptions = true }; return Unit }
            6 -> { activity.playerView?.hideController(); activity.panel = PlayerActivityPanel.CHANNELS; return Unit }
            // Kind 7 clears replay before calling load, so load runs with no replay set.
            7 -> { activity.replay = null; activity.load(); return Unit }
            else -> { activity.reportDraft = null; return Unit }
        }
    }
}
