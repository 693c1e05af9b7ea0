/*
 * Emits one dropdown menu entry per category, in list order, each with its label, an optional icon
 * and an optional count. Choosing an entry reports the category and closes the menu through the
 * shared open state.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.vector.ImageVector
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
            // The selected category is drawn white and semi-bold, the others dim.
            val on = category.id == selected
            DropdownMenuItem(
                text = {
                    Text(category.name, color = if (on) Color.White else TextDim, maxLines = 1,
                        fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal, overflow = TextOverflow.Ellipsis)
                },
                onClick = remember(onPick, category) {
                    {
                        onPick(category)
                        open.value = false
                    }
                },
                leadingIcon = if (icon != null) {
                    { Icon(icon, null, Modifier.size(18.dp), tint = if (on) Color.White else TextDim) }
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
