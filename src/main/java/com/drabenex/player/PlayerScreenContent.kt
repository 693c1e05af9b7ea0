/*
 * Calls one of PlayerActivity's composables again, chosen by classId, passing p0 as the composer
 * and the changed mask with its low bit set, so Compose can restart that part of the screen. Ids 1
 * and 2 both lead to ReportDialog, and any id above 3 leads to TracksPanel.
 */
package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/** Recomposition entries for [PlayerActivity]'s screen, panels and dialog, by [classId]. */
class PlayerScreenContent(
    val activity: PlayerActivity,
    private val changed: Int,
    private val classId: Int,
) : (Any?, Any?) -> Unit  {
    override fun invoke(p0: Any?, p1: Any?) {
        val a = activity
        p0 as ComposerImpl; p1 as Int
        val flags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        when (classId) {
            0 -> a.PlayerScreen(flags, p0)
            1 -> a.ReportDialog(flags, p0)
            2 -> a.ReportDialog(flags, p0)
            3 -> a.SleepPanel(flags, p0)
            else -> a.TracksPanel(flags, p0)
        }
    }
}
