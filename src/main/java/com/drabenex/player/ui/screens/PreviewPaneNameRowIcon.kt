/*
 * Two small composables that each draw a two-state icon: a filled or outlined heart for favourite,
 * and a closed or open lock for background audio. Both are tinted Red when on and TextDim when
 * off.
 */
package com.drabenex.player.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.drabenex.player.R
import com.drabenex.player.ui.AppIcons
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim

@Composable
private fun PreviewPaneNameRowIcon(favorite: Boolean) {
    // The content description is the same in both states; only the image and the tint show whether
    // it is a favourite.
    Icon(
        imageVector = if (favorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
        contentDescription = stringResource(R.string.tv_cd_favorite),
        tint = if (favorite) Red else TextDim,
    )
}

/** Κατάσταση ήχου στο παρασκήνιο: κλειδαριά, με την περιγραφή "ήχος: on/off". */
@Composable
private fun PreviewPaneBgAudioIcon(bg: Boolean) {
    // Unlike the favourite icon, the description changes with state: the audio label, a colon,
    // then the on or off string.
    Icon(
        imageVector = if (bg) AppIcons.Lock else AppIcons.LockOpen,
        contentDescription = stringResource(R.string.px_bg_audio) + ": " +
            stringResource(if (bg) R.string.px_bg_on else R.string.px_bg_off),
        tint = if (bg) Red else TextDim,
    )
}
