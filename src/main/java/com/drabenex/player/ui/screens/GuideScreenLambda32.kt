/*
 * Recomposes the info bar slot by passing the captured MutableState and time to InfoBarSlot. The
 * captured change flags get their lowest bit set first, and the force argument is ignored.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function2

/* Synthetic class for Compose lambda body in GuideScreen.kt */
class GuideScreenLambda32(
    private val state: MutableState<Any?>,
    private val now: Long,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        val flags = updateChangedFlags(changed or 1)
        HomeScreenKt.InfoBarSlot(state, now, composer, flags)
    }
}
