/*
 * Calls one of four composables that take an int and an object held in [value], chosen by [count].
 * For counts 0 to 2 [value] is cast to Modifier, and for any other count it is cast to
 * MultiViewActivity.
 */
package com.drabenex.player

import okio.Okio

// Restart lambda for composables taking an int and a modifier or activity; [count] selects the target.
class MainActivityKtExternalSyntheticLambda22(
    private val value: Any,
    private val number: Int,
    private val changed: Int,
    private val count: Int,
) : (androidx.compose.runtime.Composer, Int) -> Any {
    /**
     * This constructor fixes count at 0, so it always builds the MultiviewPickBanner variant, and
     * it takes the Modifier last.
     */
    constructor(number: Int, changed: Int, value: androidx.compose.ui.Modifier) : this(value, number, changed, 0)

    override fun invoke(composer: androidx.compose.runtime.Composer, scope: Int) { when (count) {
            0 -> MultiviewPickBanner(number, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), composer, value as androidx.compose.ui.Modifier)
            // For counts 1 and 2 the roles swap: [number] is the value whose low bit is set before
            // updateChangedFlags, while [changed] is passed as is, so a number of 4 goes out as 5.
            1 -> com.drabenex.player.ui.LoadingBox(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(number or 1), changed, composer, value as androidx.compose.ui.Modifier)
            2 -> Okio.StartupSettings(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(number or 1), changed, composer, value as androidx.compose.ui.Modifier)
            else -> (value as MultiViewActivity).Picker(number, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1))
        } }
}
