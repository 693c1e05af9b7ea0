/*
 * Content lambda that shows the composable for the tab it is given, bound to one api.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.player

import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.runtime.ComposerImpl
import com.drabenex.player.data.XtreamApi

class AnimatedTabContentLambda(xtreamApi: XtreamApi) : Function4<AnimatedContentScopeImpl, Tab, ComposerImpl, Int, Unit> {
    val api: XtreamApi = xtreamApi

    override fun invoke(animatedContentScope: AnimatedContentScopeImpl, tab: Tab, composerImpl: ComposerImpl, num: Int) {
        val i = num
        // Keeps only bits 4 to 6 of the incoming flags and sets bit 3. For example, 127 becomes
        // 112 or 8, which is 120.
        TabContent(api, tab, composerImpl, (i and 112) or 8)
    }
}
