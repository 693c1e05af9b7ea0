/*
 * Draws the frame of a search field and takes the real text field as a content slot. The caller
 * owns query and focused, and this code only reads them. The query is changed only through
 * onQuery, when the clear control is tapped, and the outline changes only when the caller updates
 * focused.value.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.R

/** Decoration around the search text field: a rounded surface with a focus-dependent border, a search
 *  icon, the placeholder hint while the query is empty, the text field itself, and a clear control
 *  when the query is non-empty. */
@Composable
internal fun SectionSearchField(
    query: String,
    onQuery: (String) -> Unit,
    focused: MutableState<Boolean>,
    height: Dp,
    hint: String?,
    content: @Composable () -> Unit,
) {
    // A corner radius of height / 2 makes the ends full semicircles, so a 48.dp height gives 24.dp
    // corners. The end padding is only 4.dp because the clear control carries its own 6.dp inner
    // padding.
    Row(
        Modifier
            .height(height)
            .background(Surface1, RoundedCornerShape(height / 2))
            .border(
                if (focused.value) 2.dp else 1.dp,
                if (focused.value) Color.White else Color.White.copy(alpha = 0.12f),
                RoundedCornerShape(height / 2),
            )
            .padding(start = 12.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Search, null, Modifier.size(18.dp), tint = TextDim)
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives this Box all the width left between the search icon and the clear
        // control.
        Box(Modifier.weight(1f)) {
            if (query.isEmpty()) {
                // The hint sits under the field in the same Box and is shown only while query is
                // empty. A null hint falls back to the string resource, and a 48.dp height gets
                // 16.sp text.
                Text(
                    hint ?: stringResource(R.string.sec_search_hint), color = TextFaint,
                    fontSize = if (height > 40.dp) 16.sp else 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            content()
        }
        if (query.isNotEmpty()) {
            // clickable comes between clip and padding, so the tap target covers the whole 30.dp
            // circle while the glyph is inset to 18.dp. Sending "" hides this control and brings
            // back the hint.
            Icon(
                Icons.Filled.Close, null,
                Modifier.size(30.dp).clip(CircleShape)
                    .clickable(onClick = { onQuery("") }).padding(6.dp),
                tint = TextDim,
            )
        }
    }
}
