/*
 * Clears the activity's picking index, closing its picker, whatever action value it was built
 * with.
 */
package com.drabenex.player

class MultiViewActivityExternalSyntheticLambda1(
    val activity: MultiViewActivity,
    val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> activity.picking = null
            else -> activity.picking = null
        }
    }
}
