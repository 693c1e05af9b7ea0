/*
 * Draws a category's count as a trailing element, highlighted when the category's id equals the
 * selected id, and indented 12 dp from the start.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drabenex.player.data.Category

class AllCategoriesCountContent(private val count: Int, private val cat: Category, private val selected: String) {
    @Composable
    operator fun invoke() {
        val c: Category = cat
        CategoryCount(
            count, c.id == selected,
            Modifier.padding(start = 12.dp)
        )
    }
}
