/*
 * Wraps shellSelectTab as a (Tab) -> Unit callback and passes the shared tab, history and
 * kidsTabOpen to it unchanged.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.jvm.internal.Ref

class ShellSelectTab(
    private val kidsTabOpen: Ref.BooleanRef,
    private val history: SnapshotStateList<Tab>,
    private val tab: MutableState<Tab>
) : (Tab) -> Unit {
    override fun invoke(t: Tab) = shellSelectTab(tab, history, t, kidsTabOpen)
}
