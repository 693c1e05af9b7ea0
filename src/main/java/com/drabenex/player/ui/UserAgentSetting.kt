/*
 * The user-agent setting: shows the agent sent with requests (Library.userAgent) and, after
 * Change, edits the stored one in SingleLineField. SaveUserAgentButton (RefreshDataLambda1 kind 14)
 * saves it trimmed as Library's "userAgent" and resets the player; an empty value falls back to the
 * default agent.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.data.Library

/** The HTTP user agent the player sends; editable, empty for the default. */
@Composable
fun UserAgentSetting() {
    val editing = remember { mutableStateOf(false) }
    val text = remember { mutableStateOf("") }
    // Library.version is raised by the save, so the shown agent follows it.
    @Suppress("UNUSED_EXPRESSION") Library.version
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.set_ua_title), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(stringResource(R.string.set_ua_hint), color = TextDim, fontSize = 13.sp)
        if (!editing.value) {
            Text(Library.userAgent, color = Color.White, fontSize = 13.sp)
            GhostButton(stringResource(R.string.set_ua_change), {
                text.value = Library.sp.getString("userAgent", null).orEmpty()
                editing.value = true
            })
        } else {
            SingleLineField(text)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SaveUserAgentButton(text, editing)
                SettingsScreenTextButton(editing) { Text(stringResource(R.string.cancel), color = TextDim) }
            }
        }
    }
}

/** Label of SaveUserAgentButton. */
@Composable
internal fun RowScope.SettingsButtonLabel10() {
    Text(stringResource(R.string.set_ua_save), color = Red)
}
