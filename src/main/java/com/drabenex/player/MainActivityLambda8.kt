/*
 * Restart lambdas for composables, each holding the arguments of one call, so it can run that call
 * again with a new composer. The label picks Shell, BackgroundLogin or ProgramSearchPanel, and all
 * three receive the same api and onBack.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ProgramSearchPanel

class MainActivityLambda8 : (Any?, Any?) -> Unit {
    // Selects which composable is restarted.
    val label: Int
    val api: XtreamApi
    val onBack: () -> Unit
    val changed: Int

    constructor(api: XtreamApi, onBack: () -> Unit, changed: Int, label: Int) {
        this.label = label
        this.api = api
        this.onBack = onBack
        this.changed = changed
    }

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as ComposerImpl
        // The changed argument of the call is not used. The flags come only from the captured
        // changed value.
        changedArg as Int
        when (label) {
            0 -> {
                // The lowest bit is set on the captured flags before they pass through
                // updateChangedFlags. For example, a changed value of 6 becomes 7.
                val iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                Shell(api, onBack, composer, iUpdateChangedFlags)
            }
            1 -> {
                val iUpdateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(changed or 1)
                BackgroundLogin(api, onBack, composer, iUpdateChangedFlags2)
            }
            else -> {
                val iUpdateChangedFlags3 = AnchoredGroupPath.updateChangedFlags(changed or 1)
                ProgramSearchPanel(api, onBack, composer, iUpdateChangedFlags3)
            }
        }
    }
}
