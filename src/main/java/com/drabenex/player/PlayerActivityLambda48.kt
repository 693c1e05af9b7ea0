/*
 * Restarts a composable that takes two captured values, choosing by classId among members of
 * PlayerActivity, MultiViewActivity and TrailerActivity and among top-level UI functions. The
 * received composer is passed through, and the captured changed mask gets bit 0 set before
 * updateChangedFlags adjusts it. first and second are cast to the types each target expects, so
 * they must be stored in the order that target declares its parameters.
 */
package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import com.drabenex.player.ui.UpdateDialog
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Playable
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ChannelLogo
import com.drabenex.player.ui.Rail
import com.drabenex.player.ui.screens.Backdrop
import com.drabenex.player.ui.screens.MethodPicker
import com.drabenex.player.ui.screens.Section

/** Restarts one of several two-argument compositions, chosen by [classId]. */
@Suppress("UNCHECKED_CAST")
class PlayerActivityLambda48(
    val first: Any?,
    val second: Any?,
    val changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        p2 as Int
        when (classId) {
            // Ids 0 to 5 take the owning activity in first, while ids 6 and above pass first and
            // second straight to standalone functions.
            0 -> (first as PlayerActivity).TitleBar(second as Playable, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            1 -> (first as MultiViewActivity).TopBar(second as Modifier, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            2 -> (first as PlayerActivity).ReplayBar(second as PlayerActivity.Replay, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            3 -> (first as PlayerActivity).ArchivePanel(second as Channel, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            4 -> (first as PlayerActivity).InfoHeader(second as String, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            5 -> (first as TrailerActivity).Controls(second as String, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            6 -> ChannelLogo(first as Channel, second as Modifier, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            7 -> Rail(first as String, second as (Any?) -> Unit, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            // Id 8 is the refresh-account button of the settings (ui/RefreshAccountDataButton.kt).
            8 -> com.drabenex.player.ui.RefreshAccountDataButton(first as XtreamApi, second as Modifier, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            9 -> UpdateDialog(first as UpdateInfo, second as () -> Unit, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            // Backdrop receives second as a ComposableLambdaImpl, so second must be that concrete
            // type and not just any function.
            10 -> Backdrop(first as String, second as ComposableLambdaImpl, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            11 -> MethodPicker(first as AccountKind, second as (Any?) -> Unit, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> Section(first as String, second as Function3<Any?, Any?, Any?, Unit>, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
