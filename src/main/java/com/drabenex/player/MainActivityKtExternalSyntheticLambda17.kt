/*
 * Calls AnimatedTabContent for [count] 0 and TabContent for any other value, passing the stored
 * api and tab so that the same tab's content is built again.
 */
package com.drabenex.player

// Restart lambda for the tab content composables; [count] selects the target.
class MainActivityKtExternalSyntheticLambda17(
    private val api: com.drabenex.player.data.XtreamApi,
    private val tab: Tab,
    private val changed: Int,
    private val count: Int,
) : (androidx.compose.runtime.Composer, Int) -> Any {
    override fun invoke(composer: androidx.compose.runtime.Composer, scope: Int) {
        when (count) {
            // The flags come after the composer, and changed has its low bit set.
            0 -> AnimatedTabContent(api, tab, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> TabContent(api, tab, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
    }
}
