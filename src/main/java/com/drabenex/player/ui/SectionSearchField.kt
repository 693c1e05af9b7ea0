/*
 * The search field of the catalogue and search screens: a text field inside the SectionSearchField
 * frame, which draws the outline, the hint and the clear control.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Keeps the field's focus in local state and passes it, with [height] and [hint], to the frame
 * overload, so the frame can react to focus that only the inner BasicTextField reports.
 */
@Composable
fun SectionSearchField(value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier, height: Dp = 46.dp, hint: String? = null) {
    // Written by the field's onFocusChanged below and read by the frame; it starts false, so the
    // frame first draws unfocused.
    val focused = remember { mutableStateOf(false) }
    Box(modifier) {
        // [value] and [onValueChange] go to both the frame and the field, so both work from the
        // same text.
        SectionSearchField(value, onValueChange, focused, height, hint) {
            // Text size follows [height]: the default 46.dp is above 40.dp and gets 16.sp, while
            // 36.dp would get 14.sp.
            BasicTextField(
                value, onValueChange, Modifier.fillMaxWidth().onFocusChanged { focused.value = it.isFocused },
                singleLine = true, textStyle = TextStyle(Color.White, if (height > 40.dp) 16.sp else 14.sp),
                cursorBrush = SolidColor(Color.White), keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search).onDemand(),
            )
        }
    }
}
