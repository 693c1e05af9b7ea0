/*
 * Builds the initial grid-or-list state. A stored guide grid setting wins; otherwise grid is
 * chosen only when preferGrid is true and compact is false.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.mutableStateOf
import com.drabenex.player.data.Library
import kotlin.jvm.functions.Function0

/* Synthetic class for Compose lambda body in GuideScreen.kt */
class GuideScreenLambda8(
    private val preferGrid: Boolean,
    private val compact: Boolean,
) : Function0<MutableState<Boolean>> {

    override fun invoke(): MutableState<Boolean> {
        val sp = Library.sp
        val guideGrid: Boolean? = Library.getGuideGrid()
        // Example: with no stored setting, preferGrid true and compact true give false.
        return mutableStateOf(guideGrid ?: (preferGrid && !compact), NeverEqualPolicy.`INSTANCE$3`)
    }
}
