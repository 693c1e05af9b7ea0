/*
 * Maps three composables onto one field set, selecting the target by variant when invoked with a
 * composer.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.Group
import com.drabenex.player.ui.screens.LiveTvScreen

// variant 0 restarts CategoryCount, 1 LiveTvScreen, 2 Group
class CategoryOrScreenLambda private constructor(
    val variant: Int,
    val count: Int,
    val flag: Boolean,
    val value: Any?,
    val changed: Int
) : Function2<ComposerImpl?, Int, Unit> {
    /**
     * Always builds variant 0, where value holds the modifier and changed is the only mask passed
     * on.
     */
    constructor(count: Int, flag: Boolean, modifier: Modifier, changed: Int) :
        this(0, count, flag, modifier, changed)

    /**
     * The caller supplies the variant; for 1 value must be an XtreamApi, for anything else a
     * String, and count is reused as the first changed mask while changed becomes the second.
     */
    constructor(value: Any?, flag: Boolean, count: Int, changed: Int, variant: Int) :
        this(variant, count, flag, value, changed)

    override fun invoke(composer: ComposerImpl?, flags: Int) {
        when (this.variant) {
            // CategoryCount takes a single changed mask.
            0 -> CategoryCount(
                count,
                flag,
                value as Modifier,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )

            1 -> LiveTvScreen(
                value as XtreamApi,
                flag,
                composer,
                AnchoredGroupPath.updateChangedFlags(count or 1),
                changed
            )

            else -> Group(
                value as String,
                flag,
                composer,
                AnchoredGroupPath.updateChangedFlags(count or 1),
                changed
            )
        }
    }
}
