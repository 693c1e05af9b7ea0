/*
 * Draws one of two contents, chosen by classId. A value of 0 draws the sign-in button label. Any
 * other value draws an account card: a red circle with the title's first letter, the title on one
 * line, and a faint line that joins the kind label with a description. That description is built
 * from whether the server is a local playlist, and from the account's name, username and host.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drabenex.player.R
import com.drabenex.player.data.Account
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.LocalPlaylist
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextFaint

import java.util.Locale

/** 0: giriş butonunun yazısını çizer; diğer: hesap kartının harf dairesini, başlığını ve ayrıntı satırını çizer. */
class AccountFormContentSlot(
    private val account: Account?,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // The label reads "save and sign in" when an existing account is being edited, and
                // plain "sign in" otherwise.
                Text(
                    text = stringResource(id = if (account != null) R.string.scr_login_save_and_sign_in else R.string.scr_login_sign_in),
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp,
                )
            }
            else -> {
                // A non-zero classId requires a non-null account, because the non-null assertion
                // throws here on null.
                val account: Account = account!!
                Row(
                    modifier = Modifier.padding(14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier.size(40.dp).background(color = Red, shape = CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = account.title.take(1).uppercase(Locale.ROOT),
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Column(modifier = Modifier.padding(start = 14.dp)) {
                        Text(
                            text = account.title,
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // Starts as the M3U-file label, which only the local-playlist branch
                        // keeps.
                        var description: String = stringResource(id = R.string.m3u_file_kind)
                        val kindText: String = kindLabel(account.creds.kind)
                        val local: Boolean = LocalPlaylist.isLocal(account.creds.server)
                        val name: String? = account.name
                        // For a local playlist with a name, the text becomes the M3U-file label,
                        // then " · ", then the host; with no name it stays the label alone. A
                        // remote named non-M3U account shows the username, then " · ", then the
                        // host. A remote named M3U account and any unnamed remote account show
                        // only the host.
                        if (local) {
                            if (!name.isNullOrBlank()) {
                                description = description + " · " + account.host
                            }
                        } else if (!name.isNullOrBlank()) {
                            description = if (account.creds.kind != AccountKind.M3U) {
                                account.creds.username + " · " + account.host
                            } else {
                                account.host
                            }
                        } else {
                            description = account.host
                        }
                        // The final line is kindText + " · " + description, cut with an ellipsis
                        // to one line.
                        Text(
                            text = kindText + " · " + description,
                            color = TextFaint,
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
