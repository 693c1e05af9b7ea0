/*
 * The content of the "update available" card (UpdateAvailableButton): the offered version beside a
 * red "Update" label. Source form of updateCardContent in the left-out FocusHighlightLambda.kt.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.UpdateInfo

/** Card content announcing an available update. */
internal fun updateCardContent(info: UpdateInfo): @Composable ColumnScope.() -> Unit = {
    Row(
        Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the title all the row width left after the button, so a long version name
        // stays within that space instead of pushing the button out of the row.
        Text(
            stringResource(R.string.tool_update_title, info.versionName),
            Modifier.weight(1.0f),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Background comes before padding in the chain, so the red rounded fill covers the padded
        // area and sets the button size around the label.
        Text(
            stringResource(R.string.tool_update_now),
            Modifier.background(Red, RoundedCornerShape(5.dp)).padding(horizontal = 12.dp, vertical = 6.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
