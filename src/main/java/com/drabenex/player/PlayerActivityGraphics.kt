/*
 * Runs one of several callbacks that read a Compose State, chosen by classId. Ids 0 to 2 copy the
 * state's number into a graphics layer's alpha or uniform scale. Id 3 passes the first speech
 * recognition result to a String callback held in the state. Other ids add the state's list as one
 * lazy-grid interval.
 */
package com.drabenex.player

import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.`LazyGridState$Companion$Saver$1`
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import com.drabenex.player.ui.ProgramResultsItemsDefault2
import com.drabenex.player.ui.ThemeLambda1
import com.drabenex.player.ui.screens.CatalogItemsDefault5

/** State-driven callbacks: graphics layers, voice search result and grid items, by [classId]. */
class PlayerActivityGraphics(
    private val state: State<*>,
    private val classId: Int,
) : (Any?) -> Any?  {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? = when (classId) {
        // The state may hold any Number and is read each time the layer block runs, so a value of
        // 0.5 gives a half-transparent layer.
        0 -> { (p0 as ReusableGraphicsLayerScope).alpha = (state.value as Number).toFloat()
            Unit }
        1 -> { (p0 as ReusableGraphicsLayerScope).apply { scaleX = (state.value as Number).toFloat(); scaleY = (state.value as Number).toFloat() }
            Unit }
        2 -> { (p0 as ReusableGraphicsLayerScope).apply { scaleX = (state.value as Number).toFloat(); scaleY = (state.value as Number).toFloat() }
            Unit }
        3 -> { p0 as ActivityResult
            // a blank recognition result is ignored
            p0.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                ?.takeIf { it.isNotBlank() }?.let { (state.value as (String) -> Any?).invoke(it) }
            Unit }
        else -> { val content = p0 as LazyGridIntervalContent
            val items = state.value as List<*>
            val keyLambda = ThemeLambda1(27)
            // Keys, content types and item content all wrap the same list, so their indexes match
            // the size registered with the interval.
            val size = items.size
            val keys = ProgramResultsItemsDefault2(keyLambda, items, 3)
            val contentTypes = `RootMeasurePolicy$measure$4`(15, items)
            val itemContent = CatalogItemsDefault5(0, items)
            val composable = ComposableLambdaImpl(699646206, itemContent, true)
            val interval = LazyGridInterval(keys, `LazyGridState$Companion$Saver$1`.`INSTANCE$1`, contentTypes, composable)
            content.intervals.addInterval(size, interval)
            Unit }
    }
}
