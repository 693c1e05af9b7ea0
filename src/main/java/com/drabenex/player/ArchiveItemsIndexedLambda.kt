/*
 * Draws one row of either of two lazy lists, chosen by classId: an archive EPG list or a file
 * browser list. The private constructor fixes classId, and each public constructor fills the same
 * untyped fields with different objects, so invoke casts them according to classId. In both
 * branches the changed-argument bits decide whether the row is rebuilt or skipped. Each click
 * callback is kept in a remembered slot that is rebuilt only when its inputs change. One row per
 * list gets the shared FocusRequester: the last EPG row or the first file browser row.
 */
package com.drabenex.player

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusRestorerKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpKt

import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Fmt
import com.drabenex.player.ui.ComponentsKt
import com.drabenex.player.ui.DeviceFiles
import com.drabenex.player.ui.`LayoutKt$ProvideLayout$1`
import com.drabenex.player.ui.ThemeKt

import java.io.File
import java.util.Locale

import kotlin.jvm.internal.Lambda


import okio.Okio

/** Row content of two lazy lists: archive EPG entries (classId 0) and file browser entries (otherwise). */
internal class ArchiveItemsIndexedLambda private constructor(
    private val classId: Int,
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {

    /**
     * Archive constructor: items is indexed for the row's entry, items1 supplies the previous
     * entry for day headers and the last index, playing marks the selected entry, and channel goes
     * into each row's remembered callback.
     */
    constructor(
        items: List<*>,
        items1: List<*>,
        activity: PlayerActivity,
        playing: EpgEntry?,
        channel: Channel?,
        focus: FocusRequester,
    ) : this(0) {
        this.items = items
        this.itemsInlined = items1
        this.outer = activity
        this.playing = playing
        this.ch = channel
        this.focus = focus
    }

    /**
     * File browser constructor: items holds File elements, with null meaning the up row; onUp,
     * state and state1 feed the up callback, onPick receives chosen files, and state is also
     * handed to each directory callback.
     */
    constructor(
        items: ArrayList<*>,
        focus: FocusRequester,
        onUp: Function0<*>,
        onPick: Function1<*, *>,
        state: MutableState<*>,
        state1: MutableState<*>,
    ) : this(1) {
        this.items = items
        this.focus = focus
        this.itemsInlined = onUp
        this.outer = onPick
        this.playing = state
        this.ch = state1
    }

    private lateinit var items: List<*>
    /**
     * These fields hold different types per classId and invoke casts them, so pairing a
     * constructor with the wrong branch fails with ClassCastException.
     */
    private var itemsInlined: Any? = null
    private var outer: Any? = null
    private var playing: Any? = null
    private var ch: Any? = null
    private lateinit var focus: FocusRequester


    /**
     * Called by the lazy list for each visible index; changedBits carries what the caller already
     * knows about lazyItem and index.
     */
    override fun invoke(lazyItem: LazyItemScope, index: Int, composer: Composer, changedBits: Int) {
        when (this.classId) {
            0 -> {
                var rawChanged = changedBits
                // If the caller left lazyItem's bits unset, the composer is asked: 4 marks it
                // changed, 2 unchanged; index is handled the same way with 32 and 16.
                if (rawChanged and 6 == 0) {
                    rawChanged = rawChanged or if (composer.changed(lazyItem)) 4 else 2
                }
                if (rawChanged and 48 == 0) {
                    rawChanged = rawChanged or if (composer.changed(index)) 32 else 16
                }
                // Skips only when the masked bits equal 146, which holds both unchanged markers 2
                // and 16, and the composer allows skipping; otherwise the row is rebuilt.
                if (rawChanged and 147 == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val entry = this.items[index] as EpgEntry
                    // Every startReplaceGroup in this branch is closed by an endReplaceGroup in
                    // reverse order, including inside the conditional header, so the group
                    // structure matches whether or not a header is drawn.
                    composer.startReplaceGroup(444004238)
                    val itemsList = this.itemsInlined as List<*>
                    // A day header is shown above the first entry of each date
                    val firstOfDate = index == 0 ||
                        !Fmt.date((itemsList[index - 1] as EpgEntry).start).equals(Fmt.date(entry.start))
                    composer.startReplaceGroup(-262770149)
                    val activity = this.outer as PlayerActivity
                    if (firstOfDate) {
                        // Whole days from Fmt.startOfDay(0); floorDiv rounds down, so an entry
                        // starting 30 hours after gives 1 and one starting 2 hours before gives
                        // -1, not 0.
                        val offset = entry.start - Fmt.startOfDay(0)
                        val label = Fmt.dayLabel(offset.floorDiv(86_400_000L).toInt())
                        TextKt.Text__4IGK_g(
                            label, OffsetKt.`padding_qDBjuR0$default`(Modifier.Companion, 0.0f, 8.0f, 0.0f, 2.0f, 5),
                            ThemeKt.Red, DpKt.getSp(12), null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false,
                            0, 0, null, null, composer, 200112, 0, 131024,
                        )
                    }
                    composer.endReplaceGroup()
                    val onAir = entry.isNow()
                    // Selection compares the entry with playing by equality; a null playing
                    // selects nothing.
                    val selected = (this.playing as EpgEntry?) == entry
                    var mod2: Modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
                    // Only the last index of itemsList gets the shared requester, so requesting
                    // focus through it lands on the final row.
                    if (index == itemsList.lastIndex) {
                        mod2 = FocusRestorerKt.focusRequester(mod2, this.focus)
                    }
                    composer.startReplaceGroup(-262758382)
                    val channel = this.ch as Channel?
                    val slotChanged = composer.changedInstance(activity) or composer.changedInstance(channel) or
                        composer.changed(entry)
                    var block = composer.rememberedValue()
                    if (slotChanged || block === Composer.Companion.Empty) {
                        block = ActivityBinding(activity, channel, entry, 0)
                        composer.updateRememberedValue(block)
                    }
                    composer.endReplaceGroup()
                    // The card's content is a remembered composable lambda built from entry and
                    // onAir, and selected passes the equality test above.
                    ComponentsKt.FocusCard_DDuSU3M(
                        block as Function0<*>, mod2, selected, 0.0f, 0L, false,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            -358740206, `LayoutKt$ProvideLayout$1`(1, entry, onAir), composer,
                        ),
                        composer, 1572864, 56,
                    )
                    composer.endReplaceGroup()
                }
            }

            else -> {
                var flags = changedBits
                if (flags and 6 == 0) {
                    flags = flags or if (composer.changed(lazyItem)) 4 else 2
                }
                if (flags and 48 == 0) {
                    flags = flags or if (composer.changed(index)) 32 else 16
                }
                // Same skip rule as the archive branch, written as its negation, with the rebuild
                // path first.
                if (flags and 147 != 146 || !composer.skipping) {
                    // A null element stands for the up row; any other element is a directory or a
                    // file.
                    val host = this.items[index] as File?
                    composer.startReplaceGroup(-258492184)
                    // Only index 0 carries the shared requester, so requesting focus lands on the
                    // top row, which is the up row when one is present.
                    val dirMod: Modifier = if (index == 0) {
                        FocusRestorerKt.focusRequester(Modifier.Companion, this.focus)
                    } else {
                        Modifier.Companion
                    }
                    val switcher = this.playing as MutableState<*>
                    if (host == null) {
                        composer.startReplaceGroup(684403058)
                        // The up row shows the fb_up string resource next to an arrow icon.
                        val tag = DpKt.stringResource(R.string.fb_up, composer)
                        composer.startReplaceGroup(684404670)
                        val upAction = this.itemsInlined as Function0<*>
                        val upChanged = composer.changed(upAction)
                        var upBlock = composer.rememberedValue()
                        if (upChanged || upBlock === Composer.Companion.Empty) {
                            // Rebuilt only when upAction changes; switcher and the ch state are
                            // captured when it is built and are not checked for changes.
                            upBlock = ActivityBinding(upAction, switcher, this.ch as MutableState<*>, 1)
                            composer.updateRememberedValue(upBlock)
                        }
                        composer.endReplaceGroup()
                        Okio.Entry("⬆", tag, null, dirMod, upBlock as Function0<*>, composer, 390)
                        composer.endReplaceGroup()
                    } else if (host.isDirectory) {
                        composer.startReplaceGroup(684406814)
                        val dirName = host.name
                        composer.startReplaceGroup(684407713)
                        // Keyed only on host, so the switcher captured here is the one from when
                        // this file's callback was first built.
                        val dirChanged = composer.changedInstance(host)
                        var dirBlock = composer.rememberedValue()
                        if (dirChanged || dirBlock === Composer.Companion.Empty) {
                            dirBlock = { (switcher as MutableState<File?>).value = host }
                            composer.updateRememberedValue(dirBlock)
                        }
                        composer.endReplaceGroup()
                        Okio.Entry("📁", dirName, null, dirMod, dirBlock as Function0<*>, composer, 390)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(684409728)
                        // Text after the last dot, lowercased, e.g. "Show.M3U" gives "m3u"; a name
                        // with no dot gives an empty extension.
                        val ext = host.name.substringAfterLast('.', "").lowercase()
                        // The icon depends only on whether the extension is in
                        // DeviceFiles.PLAYLIST_EXT.
                        val icon = if (DeviceFiles.PLAYLIST_EXT.contains(ext)) "📄" else "·"
                        val fileName = host.name
                        // File.length() returns 0 for a file that cannot be read or no longer
                        // exists, which shows as "0 B".
                        val size = host.length()
                        // From 1,048,576 bytes up, one decimal of MB, e.g. 1,572,864 gives "1.5
                        // MB"; from 1024 up, whole KB truncated, e.g. 1536 gives "1 KB"; below
                        // that, raw bytes.
                        val sizeStr = when {
                            // Locale.ROOT keeps the decimal separator a dot whatever the device
                            // locale is.
                            size >= 0x100000L -> String.format(Locale.ROOT, "%.1f MB", size / 1048576.0)
                            size >= 1024L -> {
                                (size / 1024L).toString() + " KB"
                            }
                            else -> "$size B"
                        }
                        composer.startReplaceGroup(684412611)
                        val onPick = this.outer as Function1<*, *>
                        // The pick callback is rebuilt when either onPick or the file changes.
                        val pickChanged = composer.changed(onPick) or composer.changedInstance(host)
                        var pickBlock = composer.rememberedValue()
                        if (pickChanged || pickBlock === Composer.Companion.Empty) {
                            pickBlock = { (onPick as (File) -> Unit)(host) }
                            composer.updateRememberedValue(pickBlock)
                        }
                        composer.endReplaceGroup()
                        Okio.Entry(icon, fileName, sizeStr, dirMod, pickBlock as Function0<*>, composer, 0)
                        composer.endReplaceGroup()
                    }
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
