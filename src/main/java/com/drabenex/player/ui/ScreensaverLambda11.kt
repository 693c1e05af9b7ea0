/*
 * Dispatches to three composables through one two-argument function type, each rebuilt from the
 * same stored values, whose real types depend on classId. Value 0 renders Caption from a Slide, 1
 * calls Tile on a MultiViewActivity, and any other value renders ColorRow with a String and a
 * callback. The casts on target and extra hold only when classId matches how the object was built;
 * a mismatch throws ClassCastException when invoke runs.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drabenex.player.MultiViewActivity

internal class ScreensaverLambda11(
    private val target: Any,
    private val index: Int,
    private val extra: Any,
    private val flags: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val impl = p1 as ComposerImpl
        // Only the cast is applied to the second argument, and its value never reaches any call.
        p2 as Int
        val flags = flags or 1
        return when (classId) {
            0 -> {
                Caption(
                    target as Slide,
                    index,
                    extra as Modifier,
                    impl,
                    AnchoredGroupPath.updateChangedFlags(flags),
                )
                Unit
            }

            1 -> {
                MultiViewActivity.HANDLED_KEYS
                (target as MultiViewActivity).Tile(
                    index,
                    AnchoredGroupPath.updateChangedFlags(flags),
                    impl,
                    extra as Modifier,
                )
                Unit
            }

            else -> {
                ColorRow(
                    target as String,
                    index,
                    extra as Function1<String, Unit>,
                    impl,
                    AnchoredGroupPath.updateChangedFlags(flags),
                )
                Unit
            }
        }
    }
}
