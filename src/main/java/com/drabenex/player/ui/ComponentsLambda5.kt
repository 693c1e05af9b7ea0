/*
 * Wraps a call of callback with the stored value into a no-argument callback. Every kind makes the
 * same call.
 */
package com.drabenex.player.ui

class ComponentsLambda5(
    val callback: Function1<Int, Any?>,
    val value: Int,
    val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> callback.invoke(value)
            else -> callback.invoke(value)
        }
    }
}
