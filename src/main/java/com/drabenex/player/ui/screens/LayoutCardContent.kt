/*
 * Fills a layout-choice card with a row made of an icon and a text column. mode picks TV or phone
 * art, and title and desc are string resource ids resolved here. short selects smaller padding and
 * a smaller icon. recommended tints the icon red and adds a recommended label under the
 * description.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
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
import com.drabenex.player.ui.AppIcons
import com.drabenex.player.ui.LayoutMode
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim

@Composable
internal fun ColumnScope.LayoutCardContent(
    short: Boolean,
    mode: LayoutMode,
    recommended: Boolean,
    title: Int,
    desc: Int
) {
    // Outer padding is 12dp when short and 16dp otherwise.
    Row(
        modifier = Modifier.padding(if (short) 12.dp else 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Every mode other than TV gets the phone icon.
        Icon(
            if (mode == LayoutMode.TV) AppIcons.Tv else AppIcons.Phone,
            contentDescription = null,
            tint = if (recommended) Red else TextDim,
            modifier = Modifier.size(if (short) 32.dp else 40.dp)
        )
        // The gap between icon and text is 12dp when short and 18dp otherwise.
        Column(modifier = Modifier.padding(start = if (short) 12.dp else 18.dp)) {
            Text(
                stringResource(title),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The description is smaller and dimmer than the title, which sets it apart as
            // secondary text.
            Text(
                stringResource(desc),
                color = TextDim,
                fontSize = 13.sp
            )
            // The extra label appears only when recommended is true, so other cards have one less
            // line of text.
            if (recommended) {
                Text(
                    stringResource(R.string.onb_recommended),
                    color = Red,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}
