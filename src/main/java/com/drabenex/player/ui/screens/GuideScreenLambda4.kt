/*
 * Recomposes one guide grid row by forwarding the captured api, channel, program list, time
 * window, colors, ScrollState, sizes, focus callbacks and Nav to GridRow. With this many
 * parameters the change flags span two Ints, changed and changedHigh. Both pass through
 * updateChangedFlags before the call.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.drabenex.player.Nav
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/* Synthetic class for Compose lambda body in GuideScreen.kt */
class GuideScreenLambda4(
    private val api: XtreamApi,
    private val channel: Channel,
    private val list: List<Any?>,
    private val windowStart: Long,
    private val windowEnd: Long,
    private val now: Long,
    private val focusColor: Long,
    private val cellColor: Long,
    private val state: ScrollState,
    private val channelWidth: Float,
    private val rowHeight: Float,
    private val minuteWidth: Float,
    private val onFocus: Function1<Any?, Unit>,
    private val focused: Function0<Any?>,
    private val nav: Nav,
    private val changed: Int,
    private val changedHigh: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        // Only the first flag word gets its lowest bit set. The second word is forwarded with its
        // captured bits.
        val flags = updateChangedFlags(changed or 1)
        val flagsHigh = updateChangedFlags(changedHigh)
        // focused is passed as a function rather than its result, so it is not evaluated here.
        HomeScreenKt.GridRow_z7gzNAU(
            api,
            channel,
            list,
            windowStart,
            windowEnd,
            now,
            focusColor,
            cellColor,
            state,
            channelWidth,
            rowHeight,
            minuteWidth,
            onFocus,
            focused,
            nav,
            composer,
            flags,
            flagsHigh,
        )
    }
}
