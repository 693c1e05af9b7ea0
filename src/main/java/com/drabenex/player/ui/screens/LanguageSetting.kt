/*
 * The language setting: one card per supported language, the current one first (AppLocale,
 * LanguageCurrentFirstComparator); a pick is stored as the "language" preference that
 * AppLocale.wrap reads, and the activity is recreated in that language.
 */
package com.drabenex.player.ui.screens

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.drabenex.player.R
import com.drabenex.player.data.Library
import com.drabenex.player.ui.AppLocale

@Composable
fun LanguageSetting() {
    val context = LocalContext.current
    val current = remember(Library.version) { AppLocale.current(context) }
    SettingTitle(stringResource(R.string.set_language))
    Choices(AppLocale.SUPPORTED.sortedWith(LanguageCurrentFirstComparator(current)).map { it.tag to it.nativeName }, current) { tag ->
        if (tag != current) {
            Library.sp.edit().putString("language", tag).commit()
            (context as? Activity)?.recreate()
        }
    }
}
