/*
 * The in-app file browser for M3U playlist files (for a TV without a system file picker): a dialog
 * that lists the storage roots (loadRoots), then the folders and playlist files of the folder
 * chosen (DeviceFiles.list), and hands the file picked to the caller. It asks for storage read
 * permission where the platform needs it, and offers the all-files access screen on Android 11+.
 * Back goes up one folder, and from the roots closes the browser.
 */
package com.drabenex.player.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.drabenex.player.ArchivePanelAction
import com.drabenex.player.R
import com.drabenex.player.ui.DeviceFiles.Root
import java.io.File

/**
 * The file browser dialog. A file chosen goes to [onPick], then the dialog closes through
 * [onDismiss]. [onSystem] and [onOtherApp], when given, add buttons that leave for the system
 * picker or another app.
 */
@Composable
fun DeviceFileBrowser(
    onPick: (File) -> Unit,
    onDismiss: () -> Unit,
    onSystem: (() -> Unit)? = null,
    onOtherApp: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val dir = remember { mutableStateOf<File?>(null) }
    val roots = remember { mutableStateOf<List<Root>>(emptyList()) }
    val entries = remember { mutableStateOf<List<File>?>(null) }
    val loading = remember { mutableStateOf(true) }
    val showAll = remember { mutableStateOf(false) }
    // Bumped by a permission answer and on return from the settings screen: access is asked again
    // and the listing reloads.
    val grants = remember { mutableIntStateOf(0) }
    val needsPermission = remember(grants.intValue) { DeviceFiles.needsReadPermission(context) }
    val askAll = remember(grants.intValue) {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()
    }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { grants.intValue++ }
    val listState = rememberLazyListState()
    val firstFocus = remember { FocusRequester() }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle) {
        var paused = false
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) paused = true
            if (event == Lifecycle.Event.ON_RESUME && paused) grants.intValue++
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    LaunchedEffect(Unit) { requestReadPermission(context, permission) }
    LaunchedEffect(dir.value, showAll.value, grants.intValue) {
        loadBrowserState(loading, dir, context, roots, showAll, entries)
    }
    LaunchedEffect(loading.value) { scrollAndFocus(listState, loading, firstFocus) }

    Dialog(ArchivePanelAction(onDismiss, dir, roots, 1)::invoke, DialogProperties(usePlatformDefaultWidth = false)) {
        DeviceFileBrowserContent(
            needsPermission, askAll, dir, roots,
            stringResource(R.string.fb_internal), stringResource(R.string.fb_external),
            permission, context, listState, onDismiss, onPick, loading, entries, firstFocus,
            onSystem, onOtherApp, showAll,
        )
    }
}

/** Back: from a storage root to the root list, from a folder to its parent, from the list out. */
internal fun browserUp(onDismiss: () -> Unit, dir: MutableState<File?>, roots: MutableState<List<Root>>) {
    val d = dir.value ?: return onDismiss()
    dir.value = if (roots.value.any { it.dir.absolutePath == d.absolutePath }) null else d.parentFile
}

/** One row of the browser: [icon] (an emoji), [name] and an optional dim [detail] at the end. */
@Composable
internal fun Entry(icon: String, name: String, detail: String?, modifier: Modifier, onClick: () -> Unit) {
    FocusCard(onClick, modifier.fillMaxWidth(), cornerRadius = 10.dp) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(icon, Modifier.padding(end = 12.dp), fontSize = 18.sp)
            Text(name, Modifier.weight(1f), color = Color.White, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (detail != null) Text(detail, Modifier.padding(start = 10.dp), color = TextFaint, fontSize = 13.sp)
        }
    }
}

/** The name shown for a storage root: [internalLabel] for built-in storage, else its volume name. */
internal fun rootLabel(internalLabel: String, externalLabel: String, root: Root): String =
    if (root.internal) internalLabel else root.name.ifBlank { externalLabel }

/** Opens the "all files access" settings of this app (Android 11+), or the general list of them. */
internal fun openAllFilesAccess(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
    val app = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.packageName))
    if (runCatching { context.startActivity(app) }.isFailure) {
        runCatching { context.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)) }
    }
}
