/*
 * The two pieces of the reset dialog that ResetDialogContent.kt calls and no file holds: ResetOption,
 * one selectable option (a FocusCard around ResetOptionContent), and the warning shown while the full
 * reset is chosen. Written in their smallest form so that the file, and the update dialog pieces it
 * also holds (UpdateDialogInfo, UpdateDialogActions), compile; the reset host itself is not here.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.drabenex.player.R

/** One reset choice; [danger] marks its title red while [selected]. A click runs [onClick]. */
@Composable
internal fun ResetOption(
    selected: Boolean,
    icon: ImageVector,
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    danger: Boolean = false,
    onClick: () -> Unit,
) {
    FocusCard(onClick = onClick, modifier = modifier.fillMaxWidth(), selected = selected) {
        ResetOptionContent(selected, Red, icon, title, danger, description)
    }
}

/** Shown under the options while erasing everything is chosen: it can't be undone. */
@Composable
internal fun ResetSettingsContentTextButton() {
    Text(stringResource(R.string.set_reset_all_warning), color = Red, fontSize = 13.sp)
}
