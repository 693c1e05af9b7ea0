/*
 * Calls the stored tab-selection function with the fixed [tab]; both branches do the same thing,
 * so [count] never changes the result.
 */
package com.drabenex.player

import kotlin.jvm.internal.FunctionReferenceImpl

// Passes [tab] to the tab selection callback.
class MainActivityKtExternalSyntheticLambda14(
    impl: FunctionReferenceImpl,
    private val tab: Tab,
    private val count: Int,
) : () -> Any {
    /**
     * The function reference is cast once, when the object is built.
     */
    private val onTabSelected = impl as (Tab) -> Unit

    override fun invoke() {
        when (count) {
            0 -> onTabSelected(tab)
            else -> onTabSelected(tab)
        }
    }
}
