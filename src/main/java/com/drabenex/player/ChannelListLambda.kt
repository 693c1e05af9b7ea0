/*
 * Recomposes PlayerActivity.ChannelListPanel with the captured list and flag; index, with its low
 * bit ORed in, supplies the changed flags, and classId is stored but never read.
 */
package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

class ChannelListLambda(
    val activity: PlayerActivity,
    val list: java.util.ArrayList<*>,
    val flag: Boolean,
    val index: Int,
    val classId: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        val changedFlags = AnchoredGroupPath.updateChangedFlags(index or 1)
        activity.ChannelListPanel(list, flag, composer, changedFlags)
    }
}
