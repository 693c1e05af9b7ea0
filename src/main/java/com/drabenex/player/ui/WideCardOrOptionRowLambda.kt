/*
 * Replays one of two composable calls from a single captured argument set, choosing the target by
 * variant when invoked with a composer.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.UnsignedKt

// variant 0 restarts WideCard, any other value restarts OptionRow
class WideCardOrOptionRowLambda(
    val title: String,
    val subtitle: Any?,
    val extra: Any?,
    val onClick: Function<*>,
    val modifier: Any?,
    val height: Any?,
    val changed: Int,
    val changedForce: Int,
    val variant: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // The untyped fields are cast to the types the chosen target takes, so a constructor
        // caller must fill subtitle, extra, onClick, modifier and height with the matching types
        // for its variant, or the cast throws ClassCastException on invoke.
        when (this.variant) {
            // For WideCard height may be null because it is cast to Float?, while OptionRow takes
            // extra uncast and reuses modifier and height as one-argument callbacks.
            0 -> WideCard(
                title,
                subtitle as String,
                extra as String,
                onClick as Function0<Unit>,
                modifier as Modifier,
                height as Float?,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1),
                changedForce
            )

            else -> UnsignedKt.OptionRow(
                title,
                subtitle as List<*>,
                extra,
                onClick as Function1<Any?, Unit>,
                modifier as Function1<Any?, Unit>,
                height as Function1<Any?, Unit>,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1),
                changedForce
            )
        }
    }
}
