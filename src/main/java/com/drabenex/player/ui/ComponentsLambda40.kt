/*
 * Replays SectionSearchField_hGBTI10 with its stored title, query handler, modifier, weight and
 * hint, packaged as a (composer, changed) callback.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class ComponentsLambda40(
    val title: String?,
    val onQueryChange: Function1<*, *>?,
    val modifier: Modifier?,
    val weight: Float,
    val hint: String?,
    val flags: Int,
    val flags2: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The changed argument is ignored. flags gets its lowest bit set before
        // AnchoredGroupPath.updateChangedFlags, and flags2 is passed as is.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)
        SectionSearchField_hGBTI10(title,
            onQueryChange,
            modifier,
            weight,
            hint,
            composer,
            updateChangedFlags,
            flags2)
    }
}
