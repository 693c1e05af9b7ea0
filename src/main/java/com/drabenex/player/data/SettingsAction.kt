/*
 * Top-level actions for settings entries. Each takes a Context and most end in a toast. They work
 * directly on shared objects: CrashLog for the error report, Library for progress and favorites
 * order, Coil's image caches, Transport and SharedPlayer for the network recheck, and Session
 * before multi-view opens. A missing handler for an intent falls back to a toast or to the next
 * intent.
 */
package com.drabenex.player.data

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import coil.Coil
import com.drabenex.player.MultiViewActivity
import com.drabenex.player.R
import com.drabenex.player.player.SharedPlayer
import com.drabenex.player.ui.AppLocale

private const val SITE_HOST = "player-site.example"

internal fun shareErrorLog(context: Context) {
    // Any failure inside share, such as a file write or a FileProvider error, is shown as its
    // message, or as the class name when the message is null.
    runCatching { CrashLog.share(context) }.onFailure {
        Toast.makeText(context, it.message ?: it.javaClass.simpleName, Toast.LENGTH_LONG).show()
    }
}

internal fun resetViewingProgress(context: Context) {
    // apply writes in the background; the in-memory cache is dropped and version bumped right
    // away, without waiting for the disk write.
    Library.sp.edit()
        .remove(Library.k("progress"))
        .remove(Library.k("lastPlayed"))
        .remove(Library.k("history"))
        .apply()
    Library.progressCache = null
    Library.version++
    Toast.makeText(context, context.getString(R.string.set_done), Toast.LENGTH_SHORT).show()
}

// Privacy page in the app's language

internal fun privacyPath(context: Context): String {
    val locale = AppLocale.current(context)
    // Tags must match exactly: "sr" opens /sr-cyrl/privacy, "hr" opens /sr/privacy, and "en",
    // "sr-Cyrl" or any unlisted tag opens /privacy.
    return when (locale) {
        "sr" -> "/sr-cyrl/privacy"
        "sr-Latn", "bs", "hr" -> "/sr/privacy"
        else -> "/privacy"
    }
}

internal fun openPrivacyPolicy(context: Context) {
    val path = privacyPath(context)
    try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://$SITE_HOST$path")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    } catch (_: ActivityNotFoundException) {
        // When no app can open links, the address is shown without its scheme so the user can type
        // it in.
        Toast.makeText(context, "$SITE_HOST$path", Toast.LENGTH_LONG).show()
    }
}

internal fun clearImageCache(context: Context) {
    // Either cache can be null, and a null cache is skipped.
    Coil.imageLoader(context).memoryCache?.clear()
    Coil.imageLoader(context).diskCache?.clear()
    Toast.makeText(context, context.getString(R.string.set_done), Toast.LENGTH_SHORT).show()
}

internal fun resetFavoritesOrder(context: Context) {
    Library.resetOrder()
    Toast.makeText(context, context.getString(R.string.set_done), Toast.LENGTH_SHORT).show()
}

// Tries the all-files access screens first, the app details as the last resort
internal fun grantFilesAccess(context: Context) {
    val uri = Uri.parse("package:" + context.packageName)
    // Tries the per-app all-files screen, then the general list without a uri, then the app
    // details page. The loop stops at the first startActivity that doesn't throw; if all three
    // throw, nothing is shown.
    for (intent in listOf(
        Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri),
        Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"),
        Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri),
    )) {
        val opened = runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
        if (opened) break
    }
}

internal fun recheckNetwork(context: Context) {
    Transport.reset(false)
    SharedPlayer.reset()
    Toast.makeText(context, context.getString(R.string.net_recheck_done), Toast.LENGTH_SHORT).show()
}

internal fun openMultiView(context: Context) {
    // The pick is cleared first. REORDER_TO_FRONT brings an existing MultiViewActivity forward
    // instead of stacking a new one.
    Session.multiviewPick = null
    context.startActivity(
        Intent(context, MultiViewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
    )
}
