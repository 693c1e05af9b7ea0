/*
 * Emits one dropdown menu entry per category, in list order, each with its label, an optional icon
 * and an optional count. Choosing an entry reports the category and closes the menu through the
 * shared open state.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import com.drabenex.player.ReportDialogIconContent
import com.drabenex.player.ReportDialogTextContent
import com.drabenex.player.data.Category

class AllCategoriesMenuContent(
    private val categories: List<Category>,
    private val onPick: (Category) -> Unit,
    private val counts: Map<String, Int>?,
    private val selected: String,
    private val open: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.invoke() {
        for (category in categories) {
            val icon: ImageVector? = categoryIcon(category.id)
            val n = counts?.get(category.id)
            DropdownMenuItem(
                text = { ReportDialogTextContent(category, 1, selected).invoke() },
                onClick = remember(onPick, category) {
                    {
                        onPick(category)
                        open.value = false
                    }
                },
                leadingIcon = if (icon != null) {
                    { ReportDialogIconContent(category, selected, icon, 2).invoke() }
                } else {
                    null
                },
                trailingIcon = if (n != null) {
                    { AllCategoriesCountContent(n, category, selected).invoke() }
                } else {
                    null
                }
            )
        }
    }
}
