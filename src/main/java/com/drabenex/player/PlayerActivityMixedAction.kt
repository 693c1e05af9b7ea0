/*
 * Packs many small UI callbacks into one zero-argument function object. invoke casts the two
 * stored operands to the types its kind expects and runs one action. Most kinds return Unit, kind
 * 2 returns an Int, and kind 9 returns whatever its callback returns. A kind paired with operands
 * of the wrong types fails with a ClassCastException only when invoked, not when built.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.drabenex.player.data.Account
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.ui.LayoutMode
import com.drabenex.player.ui.screens.Sort

class PlayerActivityMixedAction(
    val first: Any,
    val kind: Int,
    val second: Any,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Kind 0 stores the option's key on the activity before running its click handler,
                // so the label is already set while the handler runs.
                val key = (second as OptionItem).key
                (first as PlayerActivity).lastOptionLabel = key
                (second as OptionItem).onClick()
                return Unit
            }
            1 -> { (first as Nav).play(listOf((second as Library.Progress).playable)); return Unit }
            // Son öğeyi siler, sayacı artırır ve sayacın eski değerini döndürür
            2 -> { (first as SnapshotStateList<Any?>).removeAt((first as SnapshotStateList<Any?>).lastIndex); val tick = second as MutableIntState; val old = tick.intValue; tick.intValue = old + 1; return old }
            // Kind 3 seeks only when a pending position exists, then clears it so the same seek is
            // not sent again.
            3 -> { (first as MutableState<Float?>).value?.let { (second as TrailerActivity).js("seekTo($it)") }; (first as MutableState<Float?>).value = null; return Unit }
            4 -> { Session.editAccountId = (first as Account).id; (second as Nav).logout(); return Unit }
            5 -> { Library.sp.edit().putLong(Library.k("recentCleared_${(first as String)}"), System.currentTimeMillis()).apply(); Library.version++; (second as MutableState<Boolean>).value = false; return Unit }
            6 -> { (second as MutableState<Sort>).value = (first as Sort); return Unit }
            7 -> { (second as MutableState<String>).value = (first as Account).id; return Unit }
            8 -> { (first as (AccountKind) -> Unit)((second as AccountKind)); return Unit }
            9 -> { return if ((second as MutableState<Boolean>).value) (first as () -> Unit)() else Unit }
            else -> { Library.layoutMode = (first as LayoutMode); (second as () -> Unit)(); return Unit }
        }
    }
}
