/*
 * Acts as a one-argument callback that writes into a shared integer state.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.unit.IntSize

// variant 0 stores the measured width, any other value increments the counter
class WidthOrIncrementLambda(val variant: Int, val state: ParcelableSnapshotMutableIntState) :
    Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (this.variant) {
            0 -> {
                // IntSize packs the width into the upper 32 bits of packedValue, so shifting right
                // by 32 gives the width; a size of 300 by 200 yields 300.
                state.intValue = ((value as IntSize).packedValue shr 32).toInt()
            }

            else -> {
                val parcelableSnapshotMutableIntState = state
                parcelableSnapshotMutableIntState.intValue += 1
            }
        }
    }
}
