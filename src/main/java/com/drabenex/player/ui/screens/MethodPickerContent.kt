/*
 * Draws the text inside a method card: a white, semibold, single-line title above a dimmer
 * description, both looked up from string resource ids.
 */
package com.drabenex.player.ui.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.ui.TextFaint

/** Title and short description shown inside a method card. */
@Composable
internal fun MethodPickerContent(@StringRes title: Int, @StringRes desc: Int) {
    Column(Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
        // maxLines = 1 with no overflow argument clips a long title instead of ellipsizing it.
        Text(stringResource(title), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        // The description can wrap onto a second line and ends in an ellipsis when it runs past
        // two lines.
        Text(stringResource(desc), color = TextFaint, fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
    }
}
