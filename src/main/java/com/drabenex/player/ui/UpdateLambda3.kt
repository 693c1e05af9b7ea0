/*
 * Wraps a button action so it fires only when allowed; arity 0 calls a no-argument action, and any
 * other arity passes the state's Boolean to a one-argument action.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState

// Variant 0 runs the action unless a download is running or the button is disabled;
// the other variant hands the current state to the action unless disabled.
class UpdateLambda3(val disabled: Boolean, val action: Function<*>, val state: MutableState<Boolean>, val arity: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (this.arity) {
            0 -> {
                if (!this.state.value && !this.disabled) {
                    (this.action as () -> Unit)()
                }
            }
            else -> {
                if (!this.disabled) {
                    // The value is read when the button is clicked, not when the lambda was built.
                    val value = this.state.value
                    (this.action as (Boolean) -> Unit)(value)
                }
            }
        }
    }
}
