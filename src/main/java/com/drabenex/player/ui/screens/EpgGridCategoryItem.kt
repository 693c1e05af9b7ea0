package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drabenex.player.data.Category
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.ProvideLayoutContent

private class EpgGridCategoryItem(
    private val items: List<Any>,
    private val browser: Any,
    private val classId: Int,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // items and browser must match classId, otherwise the casts below throw
        // ClassCastException.
        when (classId) {
            0 -> {
                val category = items[index] as Category
                val channelBrowser = browser as ChannelBrowser
                val selected = category.id == channelBrowser.selected
                // Keyed on the browser and category, so the handler is rebuilt only when either
                // changes, not on every recomposition.
                val onClick = remember(channelBrowser, category) {
                    { channelBrowser.select(category.id) }
                }
                FocusCard(onClick, Modifier, selected, 18.dp) {
                    ProvideLayoutContent(category, selected)
                }
            }

            else -> {
                val option = (items[index] as Number).toInt()
                val state = browser as MutableIntState
                val onClick = remember(state, option) {
                    ProgramListSelectAction(option, state, 0)
                }
                FocusCard(onClick, Modifier, option == state.intValue, 18.dp) {
                    ProgramListSelectContent(
                        option,
                        0,
                        state,
                    )
                }
            }
        }
    }
}
