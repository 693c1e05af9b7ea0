/*
 * Draws one of two parts of the account form, picked by classId. A value of 0 draws a header row
 * with a back arrow, the label for the draft's account kind and a Back hint. Any other value draws
 * the eye icon for the password field. Both branches read only the given LoginDraft, so what they
 * show follows that draft's kind and password-hidden state.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import com.drabenex.player.ui.TextDim
import com.drabenex.player.ui.TextFaint

/** Composable lambdas hoisted from [AccountForm]. */
internal class AccountFormLambda(
    private val draft: LoginDraft,
    private val classId: Int,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Only 0 selects the header row, so any other id, such as 1 or 7, falls through to the eye
        // icon.
        when (classId) {
            0 -> {
                // Account kind row: back arrow, kind label and a Back hint.
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        // ‹ back arrow.
                        text = "‹",
                        color = TextDim,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.width(12.dp))
                    val tokenKindLabel = kindLabel(draft.kind)
                    // weight(1f) gives the label all the width left in the row, which pushes the
                    // Back hint to the row's right end.
                    Text(
                        text = tokenKindLabel,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = stringResource(R.string.onb_back),
                        color = TextFaint,
                        fontSize = 13.sp,
                    )
                }
            }
            else -> {
                // Eye icon that shows or hides the password.
                val iconEye = if (isPasswordHidden(draft)) AppIcons.Hidden else AppIcons.Visible
                // The content description uses the same isPasswordHidden check as the icon: a
                // hidden password pairs the Hidden icon with the hide-password text, otherwise
                // Visible pairs with the show-password text.
                val tokenEye = if (isPasswordHidden(draft))
                    stringResource(R.string.scr_login_hide_password)
                else
                    stringResource(R.string.scr_login_show_password)
                // Padding comes before size, so the 22dp glyph sits inside a 40dp box (9 + 22 +
                // 9).
                Icon(
                    imageVector = iconEye,
                    contentDescription = tokenEye,
                    modifier = Modifier.padding(9.dp).size(22.dp),
                    tint = TextDim,
                )
            }
        }
    }
}
