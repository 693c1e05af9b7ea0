/*
 * Recomposes a title row: classId 0 calls SettingTitle, any other value calls StepTitle, each with
 * the captured title, subtitle and extra and with updated changed flags.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class SettingsScreenLambda1(
    val title: String,
    val subtitle: String,
    val changed: Int,
    val extra: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        when (classId) {
            0 -> {
                // Bit 0 is always set in changed before it goes through updateChangedFlags.
                SettingTitle(title, subtitle, composer, AnchoredGroupPath.updateChangedFlags(changed or 1), extra)
            }
            else -> {
                StepTitle(title, subtitle, composer, AnchoredGroupPath.updateChangedFlags(changed or 1), extra)
            }
        }
    }
}
