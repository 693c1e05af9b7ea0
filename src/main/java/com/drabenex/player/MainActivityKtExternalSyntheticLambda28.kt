/*
 * Calls NavItem with all six stored arguments unchanged. Only changed is altered, by setting its
 * low bit, and initialIndex is passed last, after the flags.
 */
package com.drabenex.player

// Restart lambda for a navigation item.
class MainActivityKtExternalSyntheticLambda28(
    private val label: String,
    private val icon: androidx.compose.ui.graphics.vector.ImageVector,
    private val selected: Boolean,
    private val modifier: androidx.compose.ui.Modifier,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val initialIndex: Int,
) : (androidx.compose.runtime.Composer, Int) -> Any {
    override fun invoke(composer: androidx.compose.runtime.Composer, scope: Int) {
        // A stored changed of 0 goes out as 1.
        NavItem(label, icon, selected, modifier, enabled, onClick, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), initialIndex)
    }
}
