/*
 * Runs a stored callback; any count other than 0 to 4 first writes onboardingDone as true through
 * Library.sp.
 */
package com.drabenex.player

import com.drabenex.player.data.Library

// Wraps a callback; the last variant also marks onboarding as done first.
class MainActivityKtExternalSyntheticLambda19(
    private val action: (() -> Unit)?,
    private val count: Int,
) : () -> Any {
    override fun invoke() { when (count) {
            0 -> action!!()
            1 -> action!!()
            2 -> action!!()
            3 -> action!!()
            // Only count 4 skips a null action; every other branch asserts that the action is
            // non-null and throws if it is null.
            4 -> action?.invoke()
            else -> { Library.sp.edit().putBoolean("onboardingDone", true).apply(); action!!() }
        } }
}
