/*
 * Draws the file-picker dialog as a centered card whose state lives entirely in the MutableState
 * arguments it receives. The card writes only dir and showAll; it reads roots, entries and
 * loading, the same states loadBrowserState fills. Navigation is done by setting dir.value: null
 * shows the storage roots, a File shows that directory's entries. Choosing a directory only moves
 * dir, while choosing a file hands it to onPick and then closes through onDismiss.
 */
package com.drabenex.player.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.R
import com.drabenex.player.ui.DeviceFiles.Root
import java.io.File

@Composable
internal fun DeviceFileBrowserContent(
    needsPermission: Boolean,
    askAll: Boolean,
    dir: MutableState<File?>,
    roots: MutableState<List<Root>>,
    internalLabel: String,
    externalLabel: String,
    permission: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    listState: LazyListState,
    onDismiss: () -> Unit,
    onPick: (File) -> Unit,
    loading: MutableState<Boolean>,
    entries: MutableState<List<File>?>,
    firstFocus: FocusRequester,
    onSystem: (() -> Unit)?,
    onOtherApp: (() -> Unit)?,
    showAll: MutableState<Boolean>,
) {
            Box(
                Modifier.fillMaxSize().padding(24.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    Modifier.widthIn(max = 760.dp).fillMaxWidth()
                        .background(Surface1, RoundedCornerShape(12.dp)).padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text(
                        stringResource(R.string.fb_title),
                        color = Color.White, fontSize = 20.sp,
                    )
                    val d = dir.value
                    // The header shows the current path relative to the first root whose path is a
                    // prefix of it, led by that root's label; e.g. a root /storage/X labelled L
                    // turns /storage/X/Movies into L/Movies. With no matching root the full path
                    // is shown, and with no dir open the pick-storage prompt.
                    Text(
                        d?.let { cur ->
                            roots.value.firstOrNull { cur.absolutePath.startsWith(it.dir.absolutePath) }
                                ?.let { rootLabel(internalLabel, externalLabel, it) + cur.absolutePath.removePrefix(it.dir.absolutePath) }
                                ?: cur.absolutePath
                        } ?: stringResource(R.string.fb_pick_storage),
                        color = TextDim, fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis, maxLines = 2,
                    )
                    // The hint row appears when either grant route applies, and each button inside
                    // it appears only for its own flag.
                    if (needsPermission || askAll) {
                        Text(
                            stringResource(R.string.fb_permission_hint),
                            color = TextDim, fontSize = 13.sp,
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Launches the READ_EXTERNAL_STORAGE request directly; the result goes
                            // to whatever callback the launcher was registered with.
                            if (needsPermission) GhostButton(stringResource(R.string.fb_grant), {
                                permission.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                            })
                            if (askAll) {
                                GhostButton(stringResource(R.string.fb_grant_all), {
                                    openAllFilesAccess(context)
                                })
                            }
                        }
                    }

                    // weight(1f) gives the list the space left between the header rows and the
                    // bottom buttons, so the buttons stay visible under a long listing.
                    Box(Modifier.weight(1f).fillMaxWidth()) {
                        val rs = roots.value
                        val es = entries.value
                        // Order matters: the spinner wins over everything, and an empty roots list
                        // or null entries (unreadable directory) is reported only once loading is
                        // false. An open directory whose list is empty but non-null still shows
                        // the list, holding just the '..' row.
                        when {
                            loading.value -> CircularProgressIndicator(
                                Modifier.align(Alignment.Center).padding(24.dp), color = Red,
                            )
                            d == null && rs.isEmpty() -> Text(
                                stringResource(R.string.fb_no_storage), color = TextDim, fontSize = 15.sp,
                            )
                            d != null && es == null -> Text(
                                stringResource(R.string.fb_no_access), color = TextDim, fontSize = 15.sp,
                            )
                            else -> LazyColumn(
                                state = listState,
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                if (d == null) {
                                    // Only the first root carries firstFocus, so scrollAndFocus
                                    // lands on it after the roots load.
                                    itemsIndexed(roots.value) { i, root ->
                                        Entry(
                                            "\uD83D\uDCBE",
                                            rootLabel(internalLabel, externalLabel, root),
                                            root.dir.absolutePath,
                                            if (i == 0) Modifier.focusRequester(firstFocus) else Modifier,
                                        ) { dir.value = root.dir }
                                    }
                                } else {
                                    item {
                                        // The '..' row is always first inside a directory and
                                        // holds firstFocus there. From a non-root it moves to
                                        // parentFile, which is null at the filesystem top and then
                                        // also returns to the root list.
                                        Entry("\u2B06", "..", null, Modifier.focusRequester(firstFocus)) {
                                            // Leaving a root goes back to the storage list.
                                            dir.value = if (roots.value.any { it.dir.absolutePath == d.absolutePath }) null else d.parentFile
                                        }
                                    }
                                    // orEmpty only satisfies the type: the when above has already
                                    // excluded null entries on this path.
                                    items(entries.value.orEmpty()) { f ->
                                        Entry(
                                            if (f.isDirectory) "\uD83D\uDCC1" else "\uD83D\uDCC4",
                                            f.name,
                                            null,
                                            Modifier,
                                        ) {
                                            // Directories navigate in place; a file calls onPick
                                            // before onDismiss.
                                            if (f.isDirectory) {
                                                dir.value = f
                                            } else {
                                                onPick(f)
                                                onDismiss()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The show-all toggle exists only inside a directory; flipping showAll
                        // changes the filter that loadBrowserState passes to listEntries on the
                        // next load.
                        if (dir.value != null) {
                            GhostButton(
                                stringResource(
                                    if (showAll.value) R.string.fb_lists_only else R.string.fb_show_all,
                                ),
                                { showAll.value = !showAll.value },
                            )
                        }
                        // The system and other-app buttons appear only when their callbacks are
                        // non-null.
                        onSystem?.let { GhostButton(stringResource(R.string.fb_system), it) }
                        onOtherApp?.let {
                            GhostButton(stringResource(R.string.fb_other_app), it)
                        }
                        // Close is always present and calls only onDismiss.
                        GhostButton(stringResource(R.string.px_err_close), onDismiss)
                    }
                }
            }
}
