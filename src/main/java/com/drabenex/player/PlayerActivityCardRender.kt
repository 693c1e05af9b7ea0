/*
 * Stores the arguments of one of two composable calls so the call can run later as a (Composer,
 * Int) function. Each public constructor fixes the kind: kind 0 renders the activity's ToolCard,
 * and kind 1 renders RangeRow with start kept in owner and end in extra. invoke ignores its Int
 * argument and passes changed or 1 through updateChangedFlags.
 */
package com.drabenex.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.drabenex.player.ui.screens.RangeRow

class PlayerActivityCardRender private constructor(
    val kind: Int,
    val owner: Any,
    val label: String,
    val flag: Boolean,
    val extra: Any,
    val content: Function<*>,
    val changed: Int,
) : (Any?, Any?) -> Any? {

    constructor(
        activity: PlayerActivity,
        title: String,
        selected: Boolean,
        modifier: Modifier,
        onClick: () -> Unit,
        changed: Int,
    ) : this(0, activity, title, selected, modifier, onClick, changed)

    constructor(
        title: String,
        start: String,
        end: String,
        flag: Boolean,
        content: (Composer, Int) -> Unit,
        changed: Int,
    ) : this(1, start, title, flag, end, content, changed)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        return when (kind) {
            0 -> (owner as PlayerActivity).ToolCard(label, flag, (extra as Modifier), (content as () -> Unit), composer, updateChangedFlags(changed or 1))
            else -> RangeRow(label, (owner as String), (extra as String), flag, (content as (Composer, Int) -> Unit), composer, updateChangedFlags(changed or 1))
        }
    }
}
