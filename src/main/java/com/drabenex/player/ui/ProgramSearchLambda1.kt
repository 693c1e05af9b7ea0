/*
 * Compose restart lambdas that re-run a composable with the same arguments it had when it last
 * ran. Each public constructor packs its arguments into the four untyped slots f0 to f3, in an
 * order chosen by that constructor, and tags them with a classId. invoke then casts each slot back
 * to its type and calls the composable for that classId. The stored changedBits gets bit 0 set and
 * goes through updateChangedFlags before it reaches the composable.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drabenex.player.data.EpgHit
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.ExtraMeta
import java.io.File

// Restart lambda shared by several composables: classId picks the composable to re-invoke
// and fixes what each of the four captured slots holds.
class ProgramSearchLambda1 private constructor(
    private val classId: Int,
    private val f0: Any?,
    private val f1: Any?,
    private val f2: Any?,
    private val f3: Any?,
    private val changedBits: Int,
) : Function2<ComposerImpl, Int, Unit> {

    /**
     * The api goes into f3 and query, hits and state into f0 to f2, so branch 2 reads f3 first to
     * rebuild ProgramResults' argument order.
     */
    constructor(api: XtreamApi, query: String, hits: List<EpgHit>, state: ProgramSearchState, changedBits: Int) :
        this(2, query, hits, state, api, changedBits)

    /**
     * Slots hold first, third, fourth, second, and the else branch reads f0, f3, f1, f2 to hand
     * ExtraMeta the texts back in their original order.
     */
    constructor(firstText: String, secondText: String, thirdText: String, fourthText: String, changedBits: Int) :
        this(3, firstText, thirdText, fourthText, secondText, changedBits)

    constructor(value: String, onValueChange: Function1<String, Unit>, modifier: Modifier, hint: String, changedBits: Int) :
        this(0, value, onValueChange, modifier, hint, changedBits)

    /**
     * Stored as onDismiss, onPick, onOtherApp, onSystem, and branch 1 reorders them into onPick,
     * onDismiss, onSystem, onOtherApp.
     */
    constructor(onPick: Function1<File, Unit>, onDismiss: Function0<Unit>, onSystem: Function0<Unit>?, onOtherApp: Function0<Unit>?, changedBits: Int) :
        this(1, onDismiss, onPick, onOtherApp, onSystem, changedBits)

    override fun invoke(p1: ComposerImpl, p2: Int) {
        when (this.classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.changedBits or 1)
                ProgramSearchField(this.f0 as String, this.f1 as Function1<String, Unit>, this.f2 as Modifier, this.f3 as String, p1, updateChangedFlags)
            }

            1 -> {
                val updateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(this.changedBits or 1)
                DeviceFileBrowser(this.f1 as Function1<File, Unit>, this.f0 as Function0<Unit>, this.f3 as Function0<Unit>?, this.f2 as Function0<Unit>?, p1, updateChangedFlags2)
            }

            2 -> {
                val updateChangedFlags3 = AnchoredGroupPath.updateChangedFlags(this.changedBits or 1)
                ProgramResults(this.f3 as XtreamApi, this.f0 as String, this.f1 as List<EpgHit>, this.f2 as ProgramSearchState, p1, updateChangedFlags3)
            }

            else -> {
                // Any classId other than 0, 1 or 2 lands here, and only the four-string
                // constructor makes such a value (3).
                val updateChangedFlags4 = AnchoredGroupPath.updateChangedFlags(this.changedBits or 1)
                ExtraMeta(this.f0 as String, this.f3 as String, this.f1 as String, this.f2 as String, p1, updateChangedFlags4)
            }
        }
    }
}
