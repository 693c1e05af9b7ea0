/*
 * Calls one of thirteen parameterless composables with the given composer, chosen by the [count]
 * fixed at construction. Each instance is bound to one target, so invoking it again always reruns
 * that same composable. Any count outside 0 to 11, negatives included, falls through to
 * BackupSettings. Every branch passes the same adjusted changed value, so the branches differ only
 * in which function they call.
 */
package com.drabenex.player

import com.drabenex.player.ui.AutoUpdateCheck
import com.drabenex.player.ui.LogoClock
import com.drabenex.player.ui.ReportSettings
import com.drabenex.player.ui.ResetSettings
import com.drabenex.player.ui.UserAgentSetting
import com.drabenex.player.ui.screens.BackupSettings
import com.drabenex.player.ui.screens.ConnectionSettings
import com.drabenex.player.ui.screens.LanguagePicker
import com.drabenex.player.ui.screens.ScreensaverSettings
import com.drabenex.player.ui.screens.SettingDivider
import com.drabenex.player.ui.screens.UpdateSettings

// Restart lambda for parameterless composables; [count] selects which one is recomposed.
class MainActivityKtExternalSyntheticLambda0(
    private val changed: Int,
    private val count: Int,
) : (androidx.compose.runtime.Composer, Int) -> Any {
    /**
     * The targets take the flags first and the composer second, which is the reverse of the order
     * used by the other lambdas in this package.
     */
    override fun invoke(composer: androidx.compose.runtime.Composer, scope: Int) {
        // The mapping is 0 App, 1 OrientationForLayout, 2 ResetSettings, 3 LogoClock, 4
        // AutoUpdateCheck, 5 ScreensaverSettings, 6 ReportSettings, 7 LanguagePicker, 8
        // ConnectionSettings, 9 UserAgentSetting, 10 UpdateSettings and 11 SettingDivider.
        when (count) {
            // ORing 1 into [changed] always sets its low bit before updateChangedFlags sees it, so
            // a stored 6 goes in as 7 and a stored 7 stays 7.
            0 -> App(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            1 -> OrientationForLayout(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            2 -> ResetSettings(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            3 -> LogoClock(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            4 -> AutoUpdateCheck(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            5 -> ScreensaverSettings(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            6 -> ReportSettings(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            7 -> LanguagePicker(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            8 -> ConnectionSettings(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            9 -> UserAgentSetting(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            10 -> UpdateSettings(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            11 -> SettingDivider(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
            else -> BackupSettings(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer)
        }
    }
}
