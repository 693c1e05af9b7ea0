/*
 * Re-runs the CategoryLayout composable with the arguments it was first given, packaged as a
 * (composer, changed) callback.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

class ComponentsLambda34(
    val items: List<*>?,
    val title: String?,
    val onTitleClick: Function1<*, *>?,
    val header: Function2<*, *, *>?,
    val selected: Set<*>?,
    val onSelect: Function1<*, *>?,
    val selectedExtra: Set<*>?,
    val onClear: Function1<*, *>?,
    val map: Map<*, *>?,
    val content: ComposableLambdaImpl?,
    val flags: Int,
    val flags2: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The changed argument is ignored. The stored flags, with the lowest bit forced on, go
        // through AnchoredGroupPath.updateChangedFlags, while flags2 is passed on unchanged.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)
        CategoryLayout(items,
            title,
            onTitleClick,
            header,
            selected,
            onSelect,
            selectedExtra,
            onClear,
            map,
            content,
            composer,
            updateChangedFlags,
            flags2)
    }
}
