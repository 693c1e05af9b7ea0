/*
 * Holds small Compose pieces for the catalog and report screens: a single-line numeric text field
 * with a focus-aware border, and the contents of the filter, edit and report-send buttons. The
 * field keeps its own focus flag, and the button contents read state objects owned by the caller.
 * They recompose when those states change. The button contents are extensions on ColumnScope or
 * RowScope, so they can only be placed inside a matching layout.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.ui.AppIcons
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.Surface2
import com.drabenex.player.ui.TextColor
import com.drabenex.player.ui.TextDim

@Composable fun NumberField(value: String, onChange: (String) -> Unit,
                            modifier: Modifier = Modifier) {
    // Local focus flag, set only by the onFocusChanged callback on the field's modifier and read
    // by the decoration box to choose the border.
    var focused by remember { mutableStateOf(false) }
    // The number keyboard is only an input hint, so typed text goes to onChange unchanged. The
    // caller owns the value and must feed the updated string back in, or the field will not
    // change.
    BasicTextField(value = value, onValueChange = onChange, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
        textStyle = TextStyle(color = TextColor, fontSize = 13.sp),
        decorationBox = { inner ->
            // Border thickens and turns white while the field has focus.
            Box(Modifier.height(36.dp)
                .background(Surface2, RoundedCornerShape(8.dp))
                .border(if (focused) 2.dp else 1.dp,
                    if (focused) Color.White else Color.White.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
                .padding(horizontal = 10.dp),
                contentAlignment = Alignment.CenterStart) {
                // Draws the actual editable text inside the styled box; without this call the
                // field shows only its frame.
                inner()
            }
        },
        modifier = modifier.height(36.dp).onFocusChanged { focused = it.isFocused })
}

/** Filter button content: icon plus the label, with the active filter count when there is one. */
@Composable
fun ColumnScope.FilterButtonContent(filter: State<CatalogFilter>) {
    // Any active filter makes the icon and label white. For example, a count of 3 gives a white
    // "(3)" suffix after the label, while 0 gives dim text with no suffix.
    val tint = if (filter.value.count > 0) Color.White else TextDim
    Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(AppIcons.FilterList, null, Modifier.size(14.dp), tint = tint)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.flt_filter) +
                (if (filter.value.count > 0) " (" + filter.value.count + ")" else ""),
            color = tint, fontSize = 12.sp, maxLines = 1)
    }
}

/** Edit / done toggle label of the catalog. */
@Composable
fun ColumnScope.EditToggleContent(editing: MutableState<Boolean>) {
    // While editing, the label switches to the done text and turns white; otherwise it shows the
    // edit text in the dim colour.
    Text(stringResource(if (editing.value) R.string.tv_edit_done else R.string.cat_edit),
        Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (editing.value) Color.White else TextDim, fontSize = 12.sp, maxLines = 1)
}

/** Label of the report send button; shows the sending text while a report is on its way. */
@Composable
fun RowScope.ReportSendLabel(sending: MutableState<Boolean>) {
    // Reads the shared flag on every recomposition, so the label flips as soon as the caller sets
    // or clears sending.
    Text(stringResource(if (sending.value) R.string.tool_report_sending else R.string.tool_report_send),
        color = Red)
}
