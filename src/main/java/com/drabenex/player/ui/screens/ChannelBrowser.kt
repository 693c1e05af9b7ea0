/*
 * Holds the Compose state of one channel browser and derives its visible categories from the raw
 * list, using the custom order and hidden set that Library stores under kind. Selecting a category
 * goes through a PIN check when Library marks it locked. The companion swap helper moves one id
 * within a list.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.drabenex.player.data.Category
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library
import com.drabenex.player.data.inCustomOrder
import com.drabenex.player.ui.PinGate

/**
 * State of one channel browser (live TV or radio): the loaded categories and channels, the selected category and the
 * last error.
 */
class ChannelBrowser(
    selectedId: String,
    val radio: Boolean,
) {
    /**
     * Key used for every Library lookup of order, hidden and locked categories.
     */
    val kind get() = if (radio) "radio" else "live"

    var rawCategories by mutableStateOf<List<Category>>(emptyList())
    /**
     * Starts as null rather than an empty list.
     */
    var channels by mutableStateOf<List<Channel>?>(null)
    var selected by mutableStateOf(selectedId)
    var error by mutableStateOf<Throwable?>(null)

    /** Reload counter. */
    var reload by mutableIntStateOf(0)

    /** Called with the category id once a category is selected. */
    var onSelect: (String) -> Unit = {}

    /** Categories in the saved custom order. */
    val allCategories: List<Category>
        get() {
            // Read so the result follows changes of the library version.
            @Suppress("UNUSED_EXPRESSION") Library.version
            val order = Library.categoryOrder(kind)
            return rawCategories.inCustomOrder(order) { it.id }
        }

    /** Categories without the hidden ones. */
    val categories: List<Category>
        get() {
            // Filtering after ordering keeps the custom order among the visible categories.
            val hidden = Library.hiddenCategories(kind)
            return allCategories.filter { it.id !in hidden }
        }

    /**
     * For a locked id, setting selected and calling onSelect happen only inside the block handed
     * to PinGate.require.
     */
    fun select(id: String) {
        // A locked category asks for the PIN first.
        if (Library.isLocked(kind, id)) PinGate.require { selected = id; onSelect(id) }
        else { selected = id; onSelect(id) }
    }

    companion object {
        /**
         * Swaps list[i] with list[i + d], so i = 2, d = -1 exchanges positions 2 and 1. It returns
         * false, leaving the list unchanged, when i or j is negative or j is past the end.
         */
        fun swap(list: ArrayList<String>, i: Int, d: Int): Boolean {
            val j = i + d
            if (i < 0 || j < 0 || j >= list.size) return false
            val t = list[j]; list[j] = list[i]; list[i] = t
            return true
        }
    }
}
