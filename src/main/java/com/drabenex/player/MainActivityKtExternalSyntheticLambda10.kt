/*
 * Calls PlayPendingChannel when [count] is 0 and ResumeLastPlayed for any other value, passing the
 * stored api and nav unchanged.
 */
package com.drabenex.player

// Restart lambda for the pending-channel and resume composables; [count] selects the target.
class MainActivityKtExternalSyntheticLambda10(
    private val api: com.drabenex.player.data.XtreamApi,
    private val nav: Nav,
    private val changed: Int,
    private val count: Int,
) : (androidx.compose.runtime.Composer, Int) -> Any {
    override fun invoke(composer: androidx.compose.runtime.Composer, scope: Int) {
        when (count) {
            // Here the composer comes before the flags, and changed has its low bit set, so 0
            // becomes 1.
            0 -> PlayPendingChannel(api, nav, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> ResumeLastPlayed(api, nav, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
    }
}
