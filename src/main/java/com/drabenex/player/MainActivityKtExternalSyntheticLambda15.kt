/*
 * Calls SideRail when [count] is 0 and BottomBar otherwise, and gives both the fixed [tab] and the
 * tab-selection callback.
 */
package com.drabenex.player

import kotlin.jvm.internal.FunctionReferenceImpl

// Restart lambda for the side rail and bottom bar; [count] selects the target.
class MainActivityKtExternalSyntheticLambda15(
    private val tab: Tab,
    impl: FunctionReferenceImpl,
    private val changed: Int,
    private val count: Int,
) : (androidx.compose.runtime.Composer, Int) -> Any {
    /**
     * The field is named scope and holds the cast callback, so the invoke parameter is named
     * scope2 to keep the two names apart.
     */
    private val scope = impl as (Tab) -> Unit

    override fun invoke(composer: androidx.compose.runtime.Composer, scope2: Int) {
        when (count) {
            // Changed has its low bit set, so 2 becomes 3.
            0 -> SideRail(tab, scope, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> BottomBar(tab, scope, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
    }
}
