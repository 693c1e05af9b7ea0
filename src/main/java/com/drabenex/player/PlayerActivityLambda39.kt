/*
 * Restarts a composable that takes three captured values, choosing by classId between
 * PlayerActivity members and top-level screens. It passes along the received composer and the
 * changed mask with bit 0 set. Each branch casts first, second and third to the types its target
 * expects, so the constructor arguments must match the chosen classId or a ClassCastException is
 * thrown on restart.
 */
package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ChannelCard
import com.drabenex.player.ui.screens.ChannelBrowser
import com.drabenex.player.ui.screens.EpgGrid
import com.drabenex.player.ui.screens.MovieDetailScreen
import com.drabenex.player.ui.screens.ProgramList
import com.drabenex.player.ui.screens.SeriesDetailScreen
import com.drabenex.player.ui.screens.SmallAction

/** Restarts one of several three-argument compositions, chosen by [classId]. */
@Suppress("UNCHECKED_CAST")
class PlayerActivityLambda39(
    val changed: Int,
    val classId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // p2 is cast to Int only to check its type, and its value is not read.
        p2 as Int
        when (classId) {
            // Ids 0 and 1 call members of the captured activity, while ids 2 to 6 take an
            // XtreamApi as their first value.
            0 -> (first as PlayerActivity).LiveInfoBar(second as Channel, third as (Any?) -> Unit, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            1 -> (first as PlayerActivity).InfoRow(second as String, third as String, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            2 -> ChannelCard(first as XtreamApi, second as Channel, third as () -> Unit, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            3 -> MovieDetailScreen(first as XtreamApi, second as Movie, third as () -> Unit, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            4 -> SeriesDetailScreen(first as XtreamApi, second as Series, third as () -> Unit, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            5 -> EpgGrid(first as XtreamApi, second as ChannelBrowser, third as List<Nothing>, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            6 -> ProgramList(first as XtreamApi, second as Channel, third as List<Nothing>, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> SmallAction(first as ImageVector, second as String, third as () -> Unit, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
