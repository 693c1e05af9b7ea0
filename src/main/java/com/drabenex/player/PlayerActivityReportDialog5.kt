/*
 * Draws one of several Compose contents, chosen by classId, and reads each content's inputs from
 * first and second by casting them. Every branch casts the composer to ComposerImpl and skips
 * itself when the change flags report nothing new and the composer allows skipping. Branch 0
 * builds a column with a hint, a note text field backed by a MutableState<String> and a countdown
 * to ten characters. The other branches draw a category label, forward to a captured content
 * lambda, or emit buttons. Click and change callbacks are cached in the composition, so the same
 * instances survive recomposition until a key they depend on changes.
 */
package com.drabenex.player

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CardKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusRestorerKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpKt
import com.drabenex.player.data.Category
import com.drabenex.player.data.`CrashLog$$ExternalSyntheticLambda6`
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ComponentsKt
import com.drabenex.player.ui.`ComponentsKt$$ExternalSyntheticLambda39`
import com.drabenex.player.ui.`ComposableSingletons$RecentWatchedKt`
import com.drabenex.player.ui.ThemeKt
import com.drabenex.player.ui.screens.`LoginScreenKt$$ExternalSyntheticLambda9`
import com.drabenex.player.ui.screens.`OtherScreensKt$AccountScreen$1$1$3$$ExternalSyntheticLambda0`

/**
 * Composable content lambdas sharing one class; [classId] selects which content is drawn,
 * [first] and [second] hold the values that content captured.
 */
class PlayerActivityReportDialog5(
    @JvmField val first: Any?,
    @JvmField val classId: Int,
    @JvmField val second: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * Called with the composer and the caller's change flags, and always returns Unit; a wrong
     * classId-to-payload pairing fails with a ClassCastException at the first cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val companion = Modifier.Companion
        // Composer.Empty is the value rememberedValue returns when nothing has been stored in that
        // slot yet, so comparing against it detects the first composition of each cached callback.
        val policy = Composer.Empty
        when (classId) {
            0 -> {
                val impl = composer as ComposerImpl
                // The low two bits equal to 2 mean the caller saw no change, and together with
                // impl.skipping the whole group is reused without emitting anything again.
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // Column with 10dp spacing: hint, note field and the remaining-characters line
                    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(10f),
                            Alignment.Start, impl, 6)
                    // The key hash and the composition locals are read before the node is started,
                    // so the new node is tagged with the values of this call site.
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val modifier = Actual_jvmKt.materializeModifier(impl, companion)
                    val constructor = ComposeUiNode.Constructor
                    // Emitting layout nodes needs an Applier; invalidApplier is reached only when
                    // the composer holds some other object.
                    if (impl.applier !is Applier<*>) {
                        AnchoredGroupPath.invalidApplier()
                    }
                    // startReusableNode opens a node group that must be closed by the end(true) at
                    // the end of this branch, after all three children are emitted.
                    impl.startReusableNode()
                    // While inserting, a fresh layout node is built from the constructor; on
                    // recomposition the existing node is reused, and the setters below update it
                    // in place.
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    AnchoredGroupPath.set_impl(impl, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(impl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The hash is written only on first insertion or when the remembered hash
                    // differs, which avoids touching the node on every recomposition.
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        // updates the node's composite key hash
                        RowScope.m(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(impl, modifier, ComposeUiNode.SetModifier)
                    val hint = DpKt.stringResource(R.string.tool_report_hint, impl)
                    val textDim = ThemeKt.TextDim
                    TextKt.Text__4IGK_g(
                        hint,
                        null,
                        textDim,
                        DpKt.getSp(13),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        3456,
                        0,
                        131058
                    )
                    // second is the note state, so reading value here makes this content recompose
                    // whenever the note is edited.
                    val note = second as MutableState<String>
                    val value = note.value
                    // The focus requester from first is attached after fillMaxWidth and before
                    // dpadLeavesField, so code holding that requester can move focus into the text
                    // field.
                    val fieldModifier = ComponentsKt.`dpadLeavesField_d8LSEHM$default`(
                        FocusRestorerKt.focusRequester(SizeKt.fillMaxWidth(companion, 1.0f), first as FocusRequester),
                        ComponentsKt.FieldShape,
                        6
                    )
                    val keyboardOptions = ComponentsKt.onDemand(KeyboardOptions.Default)
                    // The replace group wraps only the cached callback and must be closed by the
                    // matching end(false) before the field is emitted.
                    impl.startReplaceGroup(-284953862)
                    var onValueChange = impl.rememberedValue()
                    // No key is checked, so the callback built around note on first composition is
                    // kept for the life of this group, even if a different state object is passed
                    // later.
                    if (onValueChange === policy) {
                        onValueChange = `ComponentsKt$$ExternalSyntheticLambda39`(note, 1)
                        impl.updateRememberedValue(onValueChange)
                    }
                    impl.end(false)
                    OutlinedTextFieldKt.OutlinedTextField(
                        value,
                        onValueChange as (String) -> Unit,
                        fieldModifier,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        keyboardOptions,
                        null,
                        false,
                        4,
                        2,
                        null,
                        null,
                        null,
                        impl,
                        48,
                        905969664,
                        0,
                        7569400
                    )
                    // Surrounding whitespace is not counted: "  hello  " trims to 5 characters,
                    // giving 10 - 5 = 5 remaining, and at 10 or more characters the value is zero
                    // or negative.
                    val remaining: Int = 10 - note.value.trim().length
                    impl.startReplaceGroup(-284937964)
                    // The minimum-length line is shown only while remaining is positive, so it
                    // disappears once the trimmed note reaches ten characters.
                    if (remaining > 0) {
                        TextKt.Text__4IGK_g(
                            DpKt.stringResource(R.string.tool_report_min, arrayOf<Any>(10, remaining), impl),
                            null,
                            textDim,
                            DpKt.getSp(12),
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            impl,
                            3456,
                            0,
                            131058
                        )
                    }
                    impl.end(false)
                    // The closing end(true) pairs with startReusableNode and finishes the column
                    // node.
                    impl.end(true)
                }
            }
            1 -> {
                val impl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // first carries the Category and second the currently selected id as a String.
                    val category = first as Category
                    val name = category.name
                    val id = category.id
                    val selectedId = second as String
                    // the selected category is drawn white and semi-bold
                    TextKt.Text__4IGK_g(
                        name,
                        null,
                        if (id == selectedId) Color.White else ThemeKt.TextDim,
                        0L,
                        null,
                        if (id == selectedId) FontWeight.SemiBold else FontWeight.Normal,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        2,
                        false,
                        1,
                        0,
                        null,
                        null,
                        impl,
                        0,
                        3120,
                        120794
                    )
                }
            }
            2 -> {
                val impl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    (first as Function3<ColumnScopeInstance, Composer, Int, Unit>)
                        .invoke(second as ColumnScopeInstance, impl, 0)
                }
            }
            3 -> {
                val impl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    impl.startReplaceGroup(-2133413333)
                    val text = first as String
                    // The click callback is rebuilt when text changes or on first composition;
                    // second is captured only at that moment, so a new state object with unchanged
                    // text keeps the old one.
                    val textChanged = impl.changed(text)
                    var onClick = impl.rememberedValue()
                    if (textChanged || onClick === policy) {
                        onClick = `PlayerActivity$$ExternalSyntheticLambda66`(text, 5, second as MutableState<*>)
                        impl.updateRememberedValue(onClick)
                    }
                    impl.end(false)
                    // The button's label is a fixed composable taken from
                    // ComposableSingletons$RecentWatchedKt, so text reaches only the click handler
                    // and not the visible label.
                    CardKt.TextButton(
                        onClick as () -> Unit,
                        ComponentsKt.`focusHighlight$default`(companion),
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        `ComposableSingletons$RecentWatchedKt`.lambda_2,
                        impl,
                        805306368,
                        508
                    )
                }
            }
            4 -> {
                val impl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val addAccount = DpKt.stringResource(R.string.scr_change_add_account, impl)
                    impl.startReplaceGroup(2079889414)
                    val nav = first as Nav
                    // changedInstance compares by identity, so a new Nav object rebuilds the
                    // add-account callback, and an equal but distinct object also counts as
                    // changed.
                    val navChanged = impl.changedInstance(nav)
                    var onAddAccount = impl.rememberedValue()
                    if (navChanged || onAddAccount === policy) {
                        // The same lambda class is used for both buttons, and the second argument,
                        // 0 here and 1 for settings, selects which action the captured nav
                        // performs.
                        onAddAccount = `OtherScreensKt$AccountScreen$1$1$3$$ExternalSyntheticLambda0`(nav, 0)
                        impl.updateRememberedValue(onAddAccount)
                    }
                    impl.end(false)
                    ComponentsKt.RedButton(0, 28, impl, null, null, addAccount, onAddAccount as () -> Unit, false)
                    val settingsTitle = DpKt.stringResource(R.string.set_title, impl)
                    impl.startReplaceGroup(2079892049)
                    // The nav is checked again because each replace group keeps its own changed
                    // slot; the second button's cache is refreshed independently of the first.
                    val navChangedAgain = impl.changedInstance(nav)
                    var onSettings = impl.rememberedValue()
                    if (navChangedAgain || onSettings === policy) {
                        onSettings = `OtherScreensKt$AccountScreen$1$1$3$$ExternalSyntheticLambda0`(nav, 1)
                        impl.updateRememberedValue(onSettings)
                    }
                    impl.end(false)
                    ComponentsKt.GhostButton(settingsTitle, onSettings as () -> Unit, null, DpKt.getSettings(), impl, 0, 4)
                    // second is cast to XtreamApi and handed to the refresh button, so this branch
                    // needs a Nav in first and an XtreamApi in second.
                    com.drabenex.player.ui.RefreshAccountDataButton(second as XtreamApi, null, impl, 8)
                }
            }
            else -> {
                // Every classId other than 0 to 4 lands here and expects a Context in first and a
                // MutableState in second.
                val impl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val reportProblem = DpKt.stringResource(R.string.tool_report_problem, impl)
                    impl.startReplaceGroup(-1997494552)
                    var onReport = impl.rememberedValue()
                    // The report callback is built once from the state in second and never
                    // rebuilt, because no key is compared for it.
                    if (onReport === policy) {
                        onReport = `LoginScreenKt$$ExternalSyntheticLambda9`(second as MutableState<*>, 18)
                        impl.updateRememberedValue(onReport)
                    }
                    impl.end(false)
                    ComponentsKt.GhostButton(reportProblem, onReport as () -> Unit, null, null, impl, 48, 12)
                    val privacy = DpKt.stringResource(R.string.tool_privacy, impl)
                    impl.startReplaceGroup(-1997492012)
                    val context = first as Context
                    // The privacy and log-send callbacks both capture the Context and are rebuilt
                    // whenever a different Context instance is passed; the tags 7 and 8 select
                    // which of the two actions runs.
                    val contextChanged = impl.changedInstance(context)
                    var onPrivacy = impl.rememberedValue()
                    if (contextChanged || onPrivacy === policy) {
                        onPrivacy = `CrashLog$$ExternalSyntheticLambda6`(context, 7)
                        impl.updateRememberedValue(onPrivacy)
                    }
                    impl.end(false)
                    ComponentsKt.GhostButton(privacy, onPrivacy as () -> Unit, null, null, impl, 0, 12)
                    val logSend = DpKt.stringResource(R.string.tool_log_send, impl)
                    impl.startReplaceGroup(-1997488904)
                    val contextChangedAgain = impl.changedInstance(context)
                    var onLogSend = impl.rememberedValue()
                    if (contextChangedAgain || onLogSend === policy) {
                        onLogSend = `CrashLog$$ExternalSyntheticLambda6`(context, 8)
                        impl.updateRememberedValue(onLogSend)
                    }
                    impl.end(false)
                    ComponentsKt.GhostButton(logSend, onLogSend as () -> Unit, null, null, impl, 0, 12)
                }
            }
        }
        return Unit
    }
}
