/*
 * Serves as the composable content of the list item that selects all categories. On each call it
 * either skips or composes. When it composes, it remembers one click handler built from the
 * categories, scope, callbacks, picked state and list state, and passes that handler to the
 * all-categories button along with the current selection and counts. The handler is rebuilt only
 * when a compared input changes, so otherwise the button keeps the same callback instance.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Category
import kotlinx.coroutines.CoroutineScope

internal class CategoryAllItem(
    private val categories: List<Category>,
    private val selected: String,
    private val shownCounts: Map<String, Int>?,
    private val onSelect: (String) -> Unit,
    private val onMove: (Any?, Int) -> Unit,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val picked: MutableState<String?>,
) : (LazyItemScope, ComposerImpl, Int) -> Unit {
    override fun invoke(
        item: LazyItemScope,
        composer: ComposerImpl,
        changed: Int,
    ) {
        // Skipping needs changed masked with 17 to equal 16 and the composer to allow skipping:
        // changed 16 masks to 16 and may skip, while changed 17 masks to 17 and always composes.
        if (((changed and 17) != 16 || !composer.skipping)) {
            // Inputs changed or skipping is not possible: compose the item
            composer.startReplaceGroup(-439905996)
            val invalid = composer.changed(onSelect) or composer.changed(onMove) or
                composer.changedInstance(categories) or composer.changedInstance(scope) or
                composer.changed(listState)
            var it = composer.rememberedValue()
            if (invalid || it == Composer.Empty) {
                it = AllCategoriesClickHandler(
                    categories,
                    scope,
                    onSelect,
                    onMove,
                    picked,
                    listState,
                )
                composer.updateRememberedValue(it)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = it as (String) -> Unit
            composer.end(false)
            AllCategoriesButton(
                categories,
                selected,
                shownCounts,
                onClick,
                composer,
                0,
                0,
            )
        } else {
            // Nothing changed: keep the previous content
            composer.skipToGroupEnd()
        }
    }
}
