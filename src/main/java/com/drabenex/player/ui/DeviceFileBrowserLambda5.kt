/*
 * Captures the arguments of one call to Entry, Catalog or M3uSource so that call can be replayed
 * later with a fresh composer. invoke casts each stored slot to the type its target expects, so a
 * slot holding the wrong type fails with ClassCastException.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.drabenex.player.ui.screens.Catalog
import com.drabenex.player.ui.screens.M3uSource

// Restart lambdas for the Entry, Catalog and M3uSource composables; classId selects the target.
class DeviceFileBrowserLambda5(
    private val text: String,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
    private val changed: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * The second argument is ignored; the stored changed mask, with its low bit set, is passed on
     * instead. Any classId above 1 picks M3uSource.
     */
    override fun invoke(composer: Any?, flags: Any?): Any? = when (classId) {
        0 -> Entry(text, arg1 as String, arg2 as String, arg3 as Modifier, arg4 as () -> Unit, composer as Composer, updateChangedFlags(changed or 1))
        1 -> Catalog(text, arg1 as String, arg2 as String, arg3 as (String) -> Unit, arg4 as (String) -> Unit, composer as Composer, updateChangedFlags(changed or 1))
        else -> M3uSource(text, arg1 as (String) -> Unit, arg2 as (String) -> Unit, arg3 as FocusRequester, arg4 as (Composer, Int) -> Unit, composer as Composer, updateChangedFlags(changed or 1))
    }
}
