/*
 * Forwards each Int to the callback, and does nothing when the callback is null.
 */
package com.drabenex.player.ui.screens

class IntForwarder(
    private val callback: ((Int) -> Unit)?,
) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        callback?.invoke(value)
    }
}
