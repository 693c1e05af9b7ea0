/*
 * Handles a tile click: an unselected tile becomes selected, a selected empty slot starts an app
 * pick, and a selected filled slot opens the picker for it.
 */
package com.drabenex.player

class MultiViewActivityExternalSyntheticLambda12(
    val selected: Boolean,
    val activity: MultiViewActivity,
    val index: Int,
    val slot: MultiViewActivity.Slot
) : () -> Unit {

    override fun invoke() {
        if (!selected) {
            activity.select(index)
        } else if (slot.item == null) {
            activity.pickFromApp(index)
        } else {
            activity.picking = index
        }
    }
}
