/*
 * No-argument handlers that use the same label and four-slot layout. Label 0 performs a back step.
 * Label 1 selects a tab with a flag raised. Label 2 installs an account and its api. Label 3
 * starts a guide list at a chosen channel. Any other label launches a guarded settings check on a
 * coroutine scope. The slots are shared snapshot states and lists, so these handlers change state
 * that composables read. Each branch's casts depend on the constructor or label that was used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.drabenex.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.SettingsScreenCheck
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch

class MainActivityLambda7 : () -> Unit {
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    // Selects which of the shared lambda bodies runs.
    val label: Int

    /**
     * Sets label 4, so invoke takes the else branch with scope in first, context in second and the
     * guard flag in third.
     */
    constructor(context: Context, mutableState: MutableState<*>, mutableState2: MutableState<*>, scope: ContextScope) {
        label = 4
        first = scope
        third = mutableState
        second = context
        fourth = mutableState2
    }

    /**
     * Fills the slots that branch 1 reads: history in first, the flag in second, the current-tab
     * state in third and the target tab in fourth.
     */
    constructor(mutableState: MutableState<*>, snapshotStateList: SnapshotStateList<*>, tab: Tab, booleanRef: Ref.BooleanRef) {
        label = 1
        second = booleanRef
        fourth = tab
        first = snapshotStateList
        third = mutableState
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, label: Int) {
        this.label = label
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    override fun invoke() {
        when (label) {
            0 -> {
                val list = first as SnapshotStateList<*>
                // A back step first pops the list in first. Tab history is used only once that
                // list is empty.
                if (!list.isEmpty()) {
                    list.removeAt(list.lastIndex)
                } else {
                    val history = second as SnapshotStateList<Tab>
                    val hasHistory = !history.isEmpty()
                    val mutableState = third as MutableState<Tab>
                    if (hasHistory) {
                        // It returns to the most recent tab. With history [HOME, SEARCH], the
                        // current tab becomes SEARCH and the history becomes [HOME]. An empty
                        // history falls back to HOME.
                        mutableState.value = history.removeAt(history.lastIndex)
                    } else {
                        mutableState.value = Tab.HOME
                    }
                }
                val tick = fourth as ParcelableSnapshotMutableIntState
                // The counter is increased on every back step, whichever path was taken.
                tick.intValue = tick.intValue + 1
            }
            1 -> {
                val booleanRef = second as Ref.BooleanRef
                // The flag is true only while shellSelectTab runs and is reset to false right
                // after, so it marks tab changes made through this path.
                booleanRef.element = true
                shellSelectTab(third as MutableState<Tab>, first as SnapshotStateList<Tab>, fourth as Tab, booleanRef)
                booleanRef.element = false
            }
            2 -> {
                // The account id, Session.api and the api state are set to the same restored
                // value, and then the state in fourth is cleared.
                Library.activeAccountId = first as String?
                val restored = second as XtreamApi?
                Session.api = restored
                val mutableState2 = third as MutableState<XtreamApi?>
                mutableState2.value = restored
                (fourth as MutableState<Any?>).value = null
            }
            3 -> {
                val list = second as List<Channel>
                val filterGuide = list.map { (third as XtreamApi).play(it) }
                // The start index is the chosen channel's position in the list. If the channel is
                // missing, the list starts at index 0.
                var idx = list.indexOf(fourth as Channel)
                if (idx < 0) {
                    idx = 0
                }
                (first as Nav).start(filterGuide, idx, null, Session.guideListTitle)
            }
            else -> {
                val scope = first as ContextScope
                val mutableState3 = third as MutableState<Boolean>
                // The true flag acts as a guard: while it stays set, further invokes launch
                // nothing. This lambda never resets it itself.
                if (!mutableState3.value) {
                    mutableState3.value = true
                    val check = SettingsScreenCheck(second as Context, mutableState3, fourth as MutableState<*>, null, false)
                    scope.launch(block = check as suspend CoroutineScope.() -> Unit)
                }
            }
        }
    }
}
