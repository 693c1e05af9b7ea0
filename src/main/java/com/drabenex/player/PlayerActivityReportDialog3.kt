/*
 * Draws one of six small pieces of player and settings UI from a single two-argument function
 * object, picked by the integer in classId. The three untyped fields hold the states, callbacks or
 * data each branch needs, and each branch casts them to its own types. invoke takes a ComposerImpl
 * and a change-flags number. Each branch skips its body when nothing changed, and otherwise emits
 * its UI through the composer's group and node calls. Every startReplaceGroup or started node must
 * be closed by a matching end call in the same branch, or the composition slots go out of step.
 * Click handlers are stored with rememberedValue and rebuilt only when a keyed input they capture
 * changes.
 */
package com.drabenex.player

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpKt
import androidx.media3.extractor.`TrackOutput$_CC`
import com.drabenex.player.data.Category
import com.drabenex.player.data.Channel
import com.drabenex.player.ui.ComponentsKt
import com.drabenex.player.ui.`ComponentsKt$HideButton$1`
import com.drabenex.player.ui.`ComposableSingletons$ChannelNumberKt`
import com.drabenex.player.ui.ThemeKt
import com.drabenex.player.ui.screens.CatalogFilter
import com.drabenex.player.ui.screens.`CatalogScreensKt$FilterDialog$1`
import com.drabenex.player.ui.screens.`CatalogScreensKt$FilterDialog$1$1$2$$ExternalSyntheticLambda0`
import com.drabenex.player.ui.screens.`ComposableSingletons$LiveTvScreenKt`
import com.drabenex.player.ui.screens.`LoginScreenKt$$ExternalSyntheticLambda9`
import com.drabenex.player.ui.screens.`SettingsScreenKt$BackupSettings$1$$ExternalSyntheticLambda0`
import kotlin.jvm.functions.Function2

// Shared composable lambda body; classId selects which UI block is rendered.
class `PlayerActivity$ReportDialog$3` : Function2<Any?, Any?, Unit> {
    /**
     * Selects the branch in invoke. Values 0 to 5 pick specific bodies, and any other value falls
     * to the backup buttons. The three-state constructor always sets it to 3.
     */
    @JvmField
    val classId: Int
    /**
     * Per-branch payload: the note text state in branches 0 and 1, an ImageVector in 2, the state
     * passed to the refresh check in 3, the advanced-section state in 4, the state for the close
     * handler in 5, and the restore launcher otherwise.
     */
    @JvmField
    val noteDelegate: Any?
    @JvmField
    val owner: Any?
    @JvmField
    val summary: Any?

    constructor(
        state: MutableState<*>,
        state1: ParcelableSnapshotMutableIntState,
        state2: MutableState<*>
    ) {
        // Branch 3 wiring. state decides whether the step list or the message is shown, state1 is
        // the index of the current step, and state2 holds the message.
        classId = 3
        noteDelegate = state
        owner = state1
        summary = state2
    }

    /**
     * Used by every other branch. By classId, owner is the activity (0), the dismiss callback (1),
     * a Category (2), a CatalogFilter (4), a content lambda (5) or the save launcher. summary is
     * the report text, the submit callback, a selected id, the filter change callback, a Channel
     * or a Context.
     */
    constructor(owner: Any?, summary: Any?, noteDelegate: Any?, classId: Int) {
        this.classId = classId
        this.owner = owner
        this.summary = summary
        this.noteDelegate = noteDelegate
    }

    /**
     * Both arguments arrive untyped and are cast inside each branch, so anything other than a
     * ComposerImpl and a Number throws ClassCastException. Every branch returns Unit.
     */
    override fun invoke(
        composer: Any?,
        flags: Any?,
    ): Unit {
        val s = ""
        val companion = Modifier.Companion
        // The value rememberedValue gives when nothing is stored yet in this slot. Each cached
        // handler below is built when it sees this value.
        val empty = Composer.Companion.Empty
        val unit = Unit
        val noteArg = noteDelegate
        val summaryArg = summary
        val ownerArg = owner
        when (classId) {
            0 -> {
                val impl = composer as ComposerImpl
                // The low two bits of flags carry the caller's change state. A value of 2 means no
                // parameter changed, so if the composer is also skipping, the stored output is
                // reused through skipToGroupEnd and no code below runs.
                if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val state = noteArg as MutableState<*>
                    // Sending is only enabled once the note has at least 10 non-blank characters.
                    val enabled = (state.value as String).trim().length >= 10
                    val modifier = ComponentsKt.`focusHighlight$default`(companion)
                    // This replace group brackets only the remember lookup, and its key must be
                    // matched by the end(false) below.
                    impl.startReplaceGroup(-280750312)
                    val activity = ownerArg as PlayerActivity
                    val text = summaryArg as String
                    // The handler captures enabled, activity and text, so a change in any of them
                    // rebuilds it. The note state is passed in but is not a key. Non-short-circuit
                    // or makes every changed call run, so each records its slot on every pass.
                    val invalid = impl.changed(enabled) or impl.changedInstance(activity) or impl.changed(text)
                    var onClick = impl.rememberedValue()
                    // Example: a trimmed note of 12 characters gives enabled true. Deleting down
                    // to 9 characters flips enabled, changed(enabled) returns true and a new
                    // handler replaces the stored one.
                    if (invalid || onClick === empty) {
                        onClick = `PlayerActivity$ReportDialog$3$$ExternalSyntheticLambda0`(enabled, activity, text, state)
                        impl.updateRememberedValue(onClick)
                    }
                    val function = onClick as () -> Unit
                    impl.end(false)
                    // enabled goes both to the button and to its content lambda, so the button
                    // state and its content both follow the same 10-character rule.
                    CardKt.TextButton(function, modifier, enabled, null, null, null, null, null, null,
                        ThreadMap_jvmKt.rememberComposableLambda(-1001633048,
                            `ComponentsKt$HideButton$1`(1, enabled), impl), impl, 805306368, 504)
                }
                return unit
            }
            1 -> {
                val impl = composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    impl.startReplaceGroup(1035555458)
                    val onDismiss = ownerArg as () -> Unit
                    val onSubmit = summaryArg as (Any?) -> Unit
                    // Only the two callbacks are keyed. The note state handed to the handler is
                    // not, so a new state object alone does not rebuild it.
                    val invalid = impl.changed(onDismiss) or impl.changed(onSubmit)
                    var onClick = impl.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = `PlayerActivity$$ExternalSyntheticLambda40`(noteArg as MutableState<*>, onDismiss, onSubmit)
                        impl.updateRememberedValue(onClick)
                    }
                    val function = onClick as () -> Unit
                    impl.end(false)
                    // The content is a fixed shared lambda, so this button has no per-call label.
                    CardKt.TextButton(function, ComponentsKt.`focusHighlight$default`(companion), false, null, null,
                        null, null, null, null, `ComposableSingletons$ChannelNumberKt`.lambda_1, impl, 805306368,
                        508)
                }
                return unit
            }
            2 -> {
                val impl = composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The icon is white when the category's id equals the selected id in summary,
                    // and dim otherwise. Equal strings match even when they are separate objects,
                    // because == compares values.
                    val tint = if ((ownerArg as Category).id == summaryArg as String) Color.White else ThemeKt.TextDim
                    val modifier = SizeKt.size_3ABfNKs(companion, 18f)
                    // No content description is given, and the size is fixed at 18 dp.
                    IconKt.Icon_ww6aTOc(noteArg as ImageVector, null, modifier, tint, impl, 432, 0)
                }
                return unit
            }
            3 -> {
                val impl = composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else if (com.drabenex.player.ui.isRefreshRunning(noteArg as MutableState<*>)) {
                    // While refreshing, list each step with a done mark, a spinner or a pending dot.
                    impl.startReplaceGroup(246786873)
                    // Step labels in a fixed order. The position in this list is compared with the
                    // progress counter, so reordering it changes which label counts as done.
                    val steps = listOf(R.string.ref_step_account, R.string.ref_step_channels,
                        R.string.ref_step_movies, R.string.ref_step_series, R.string.ref_step_epg)
                    // A start-aligned column with 8 dp between step rows.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(8f),
                        Alignment.Companion.Start, impl, 6)
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val modifier = Actual_jvmKt.materializeModifier(impl, companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Emitting a layout node needs an Applier. Without one, invalidApplier is
                    // called and a NullPointerException is thrown before any node starts.
                    val validApplier = impl.applier is Applier<*>
                    if (!validApplier) {
                        AnchoredGroupPath.invalidApplier()
                        throw NullPointerException()
                    }
                    // On first composition a new layout node is created. On recomposition the
                    // existing one is reused. The node stays open until a later end(true).
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    // The measure policy, composition locals, key hash and modifier are applied to
                    // the node in this order. The key hash is written only when inserting or when
                    // the stored hash differs.
                    AnchoredGroupPath.set_impl(impl, columnPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        RowScope.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(impl, modifier, ComposeUiNode.Companion.SetModifier)
                    impl.startReplaceGroup(-343048304)
                    // Each step emits its own row node, closed by the end(true) at the end of the
                    // loop body.
                    steps.forEachIndexed { index, labelRes ->
                        val vertical = Alignment.Companion.CenterVertically
                        val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, vertical, impl, 48)
                        val rowKeyHash = impl.compoundKeyHash
                        val rowLocalMap = impl.currentCompositionLocalScope()
                        val rowModifier = Actual_jvmKt.materializeModifier(impl, companion)
                        val rowConstructor = ComposeUiNode.Companion.Constructor
                        if (!validApplier) {
                            AnchoredGroupPath.invalidApplier()
                            throw NullPointerException()
                        }
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(rowConstructor)
                        } else {
                            impl.useNode()
                        }
                        AnchoredGroupPath.set_impl(impl, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(impl, rowLocalMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val rowSetKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                            RowScope.m(rowKeyHash, impl, rowKeyHash, rowSetKeyHash)
                        }
                        AnchoredGroupPath.set_impl(impl, rowModifier, ComposeUiNode.Companion.SetModifier)
                        // progress.intValue is the index of the running step. Rows below it are
                        // done, the equal row shows a spinner and later rows are pending. Example:
                        // intValue 2 marks account and channels done, spins on movies, and leaves
                        // series and epg pending. intValue 5 marks all five done with no spinner.
                        val progress = ownerArg as ParcelableSnapshotMutableIntState
                        if (index < progress.intValue) {
                            // Each mark kind has its own replace-group key. When a row changes
                            // state, its group is replaced rather than updated with slots that do
                            // not match.
                            impl.startReplaceGroup(1791710155)
                            TextKt.Text__4IGK_g("\u2713", null, ThemeKt.Red, DpKt.getSp(15), null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, impl, 3462, 0, 131058)
                            impl.end(false)
                        } else if (index == progress.intValue) {
                            impl.startReplaceGroup(-291469180)
                            val red = ThemeKt.Red
                            // A 14 dp spinner with a 2 dp stroke in the theme red.
                            ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 14f),
                                red, 2f, 0L, 0, impl, 438, 24)
                            impl.end(false)
                        } else {
                            impl.startReplaceGroup(1791717393)
                            TextKt.Text__4IGK_g("\u00b7", null, ThemeKt.TextFaint, DpKt.getSp(15), null, null, null,
                                0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 3462, 0, 131058)
                            impl.end(false)
                        }
                        OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 10f))
                        // The label is white for done and running steps (index <= intValue) and
                        // faint for pending ones.
                        TextKt.Text__4IGK_g(DpKt.stringResource(labelRes, impl), null,
                            if (index <= progress.intValue) Color.White else ThemeKt.TextFaint, DpKt.getSp(14), null,
                            null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 3072, 0, 131058)
                        impl.end(true)
                    }
                    `TrackOutput$_CC`.m(impl, false, true, false)
                } else {
                    impl.startReplaceGroup(247844407)
                    // When not refreshing, the message from summary is shown, and a null message
                    // renders as an empty string.
                    val value = (summaryArg as MutableState<*>).value as String?
                    TextKt.Text__4IGK_g(value ?: "", null, Color.White, DpKt.getSp(15), null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 3456, 0, 131058)
                    impl.end(false)
                }
                return unit
            }
            4 -> {
                val impl = composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val filter = ownerArg as CatalogFilter
                    // The unwatched chip label gets a mark prefix only while filter.unwatched is
                    // set.
                    val unwatchedLabel = `Modifier$_CC`.`m$1`(if (filter.unwatched) "\u2713 " else s,
                        DpKt.stringResource(R.string.flt_unwatched, impl))
                    impl.startReplaceGroup(1391517429)
                    val onChange = summaryArg as (Any?) -> Unit
                    // Keyed on the callback and the filter instance, so a new filter object
                    // rebuilds the handler with the current filter captured.
                    val invalid = impl.changed(onChange) or impl.changedInstance(filter)
                    var toggleUnwatched = impl.rememberedValue()
                    if (invalid || toggleUnwatched === empty) {
                        // The trailing 4 is passed to the shared handler class along with the
                        // callback and the filter.
                        toggleUnwatched = `CatalogScreensKt$FilterDialog$1$1$2$$ExternalSyntheticLambda0`(onChange, filter, 4)
                        impl.updateRememberedValue(toggleUnwatched)
                    }
                    val function = toggleUnwatched as () -> Unit
                    impl.end(false)
                    `CatalogScreensKt$FilterDialog$1`.`_access$invoke$lambda$9$Chip`(unwatchedLabel, filter.unwatched,
                        function, impl, 0)
                    val advanced = noteArg as MutableState<Boolean>
                    // The advanced chip's prefix switches with advanced.value, and the same value
                    // drives the chip's selected flag below.
                    val advancedLabel = `Modifier$_CC`.`m$1`(if (advanced.value) "\u25be " else "\u2699 ",
                        DpKt.stringResource(R.string.flt_advanced, impl))
                    val expanded = advanced.value
                    impl.startReplaceGroup(1391522517)
                    var toggleAdvanced = impl.rememberedValue()
                    // No inputs are keyed, so the first handler built stays for as long as this
                    // group remains in composition. It captures only the advanced state object.
                    if (toggleAdvanced === empty) {
                        toggleAdvanced = `LoginScreenKt$$ExternalSyntheticLambda9`(advanced, 3)
                        impl.updateRememberedValue(toggleAdvanced)
                    }
                    val function1 = toggleAdvanced as () -> Unit
                    impl.end(false)
                    `CatalogScreensKt$FilterDialog$1`.`_access$invoke$lambda$9$Chip`(advancedLabel, expanded, function1,
                        impl, 384)
                }
                return unit
            }
            5 -> {
                val impl = composer as ComposerImpl
                if ((3 and (flags as Number).toInt()) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // An outer column that fills the screen, painted with the theme background in
                    // a rectangle shape.
                    val modifier = ImageKt.background_bw27NRU(SizeKt.fillMaxSize(companion, 1.0f), ThemeKt.Bg,
                        ColorKt.RectangleShape)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top,
                        Alignment.Companion.Start, impl, 0)
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val modifier1 = Actual_jvmKt.materializeModifier(impl, modifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    val validApplier = impl.applier is Applier<*>
                    if (!validApplier) {
                        AnchoredGroupPath.invalidApplier()
                        throw NullPointerException()
                    }
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(impl, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(impl, localMap, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        RowScope.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    AnchoredGroupPath.set_impl(impl, modifier1, setModifier)
                    val modifier2 = SizeKt.fillMaxWidth(companion, 1.0f)
                    val gap = 8f
                    // Header padding is 16 at the start, 8 at the top and 4 at the end, with the
                    // bottom left at its default.
                    val modifier3 = OffsetKt.`padding_qDBjuR0$default`(modifier2, 16f, gap, 4f, 0.0f, 8)
                    // Header row: channel logo, number and name, close button.
                    val vertical = Alignment.Companion.CenterVertically
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, vertical, impl, 48)
                    val rowKeyHash = impl.compoundKeyHash
                    val rowLocalMap = impl.currentCompositionLocalScope()
                    val modifier4 = Actual_jvmKt.materializeModifier(impl, modifier3)
                    // The row reuses the validApplier and constructor from the column, since both
                    // nodes are emitted through the same composer.
                    if (!validApplier) {
                        AnchoredGroupPath.invalidApplier()
                        throw NullPointerException()
                    }
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    AnchoredGroupPath.set_impl(impl, rowPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl, rowLocalMap, setLocals)
                    if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                        RowScope.m(rowKeyHash, impl, rowKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(impl, modifier4, setModifier)
                    // The logo box is 32 dp tall with a 16:9 ratio, so it is about 56.9 dp wide
                    // (32 × 1.7777778).
                    val modifier5 = OffsetKt.`aspectRatio$default`(SizeKt.height_3ABfNKs(companion, 32f),
                        1.7777778f)
                    val channel = summaryArg as Channel
                    ComponentsKt.ChannelLogo(channel, modifier5, impl, 48)
                    OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 10f))
                    // Example: num 7 and name News give "7  News", with two spaces between them.
                    val title = "${channel.num}  ${channel.name}"
                    val white = Color.White
                    val sp = DpKt.getSp(17)
                    val weight = FontWeight.Bold
                    // Weight 1 gives the title all row width left after the logo and the close
                    // button. It stays on one line without soft wrap.
                    TextKt.Text__4IGK_g(title, RowScope.`weight$default`(1.0f), white, sp, null, weight, null, 0L, null,
                        null, 0L, 2, false, 1, 0, null, null, impl, 200064, 3120, 120784)
                    impl.startReplaceGroup(1345689540)
                    var onClose = impl.rememberedValue()
                    // Stored once with no keys. It captures the state in noteArg, so swapping that
                    // state object later does not reach the handler.
                    if (onClose === empty) {
                        onClose = `LoginScreenKt$$ExternalSyntheticLambda9`(noteArg as MutableState<*>, 10)
                        impl.updateRememberedValue(onClose)
                    }
                    val function = onClose as () -> Unit
                    impl.end(false)
                    CardKt.IconButton(function,
                        ComponentsKt.focusHighlight(companion, RoundedCornerShapeKt.CircleShape), false, null,
                        null, `ComposableSingletons$LiveTvScreenKt`.lambda_2, impl, 196614)
                    // Closes the header row node, so the body below is emitted into the column
                    // rather than the row.
                    impl.end(true)
                    // The body fills the width and takes the remaining column height by weight 1,
                    // with 8 dp horizontal padding and the vertical padding at its default.
                    val modifier6 = OffsetKt.`padding_VpY3zN4$default`(SizeKt.fillMaxWidth(RowScope.`weight$default`(companion),
                        1.0f), gap, 0.0f, 2)
                    (ownerArg as (Any?, Any?, Any?, Any?) -> Any?).invoke(modifier6, true, impl, 432)
                    // Closes the outer column node opened at the top of this branch.
                    impl.end(true)
                }
                return unit
            }
            else -> {
                val impl = composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val saveLabel = DpKt.stringResource(R.string.tool_backup_save, impl)
                    impl.startReplaceGroup(957491709)
                    val saveLauncher = ownerArg as ManagedActivityResultLauncher<*, *>
                    val context = summaryArg as Context
                    // Keyed on the launcher and the context instances. The same handler class
                    // serves save and restore, told apart by the trailing 0 or 1.
                    val invalid = impl.changedInstance(saveLauncher) or impl.changedInstance(context)
                    var onSave = impl.rememberedValue()
                    if (invalid || onSave === empty) {
                        onSave = `SettingsScreenKt$BackupSettings$1$$ExternalSyntheticLambda0`(saveLauncher, context, 0)
                        impl.updateRememberedValue(onSave)
                    }
                    val function = onSave as () -> Unit
                    impl.end(false)
                    // Both buttons use the same GhostButton with only a label and a click handler,
                    // placed in whatever layout the caller supplies.
                    ComponentsKt.GhostButton(saveLabel, function, null, null, impl, 0, 12)
                    val restoreLabel = DpKt.stringResource(R.string.tool_backup_restore, impl)
                    impl.startReplaceGroup(957500949)
                    val restoreLauncher = noteArg as ManagedActivityResultLauncher<*, *>
                    // The restore handler reuses the context from summary and keys on the restore
                    // launcher in noteDelegate, so either one changing rebuilds only this handler.
                    val invalid1 = impl.changedInstance(restoreLauncher) or impl.changedInstance(context)
                    var onRestore = impl.rememberedValue()
                    if (invalid1 || onRestore === empty) {
                        onRestore = `SettingsScreenKt$BackupSettings$1$$ExternalSyntheticLambda0`(restoreLauncher, context, 1)
                        impl.updateRememberedValue(onRestore)
                    }
                    val function1 = onRestore as () -> Unit
                    impl.end(false)
                    ComponentsKt.GhostButton(restoreLabel, function1, null, null, impl, 0, 12)
                }
                return unit
            }
        }
    }
}
