/*
 * Composes the content of one category row as a lambda called with a column scope, emitting a Row
 * layout node directly through the composer. Inside the row come an optional category icon, the
 * category name, an optional count, a lock mark, move buttons while the row is picked, and round
 * buttons that toggle the hidden and locked state. Each optional part sits inside its own replace
 * group, so one part appearing or vanishing does not disturb the slots of the parts after it.
 * Click and move handlers are remembered and rebuilt only when the inputs they capture change. The
 * ids "__all__", "__fav__" and "__recent__" turn off some of the toggle buttons.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.DpKt
import com.drabenex.player.R
import com.drabenex.player.data.Category
import kotlinx.coroutines.CoroutineScope

/**
 * shownCounts, locked and hidden are keyed by category id, and a null toggle callback leaves its
 * button out of the row.
 */
internal class CategoryRowContent(
    private val category: Category,
    private val shownCounts: Map<String, Int>?,
    private val selected: Boolean,
    private val showLockMark: Boolean,
    private val locked: Set<String>,
    private val isPicked: Boolean,
    private val onMove: (Any?, Int) -> Unit,
    private val categories: List<Category>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val onToggleHidden: ((String) -> Unit)?,
    private val lockToggle: ((String) -> Unit)?,
    private val hidden: Set<String>,
) : (ColumnScopeInstance, ComposerImpl, Int) -> Unit {
    override fun invoke(
        columnScope: ColumnScopeInstance,
        composer: ComposerImpl,
        changed: Int,
    ) {
        // The row is skipped only when changed masked with 17 equals 16 and the composer allows
        // skipping: changed 48 masks to 16 and may skip, while changed 49 masks to 17 and
        // composes.
        if (((changed and 17) != 16 || !composer.skipping)) {
            // Inputs changed or skipping is not possible: compose the row
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
            // The key hash, composition locals and modifier are gathered before the node is
            // started because they are written into it right after it exists.
            val rowKeyHash = composer.compoundKeyHash
            val rowLocals = composer.currentCompositionLocalScope()
            val rowModifier = Actual_jvmKt.materializeModifier(composer, Modifier)
            val constructor = ComposeUiNode.Constructor
            // validApplier is computed once and checked again before each nested box node, since
            // every node in this row goes through the same composer.
            val validApplier = composer.applier is Applier<*>
            if (!validApplier) {
                AnchoredGroupPath.invalidApplier()
            }
            // A new layout node is created only while inserting; on recomposition the node already
            // in the slot table is reused, so the setters below update it in place.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composer, rowLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written when inserting, or when the remembered value differs from
            // the current compound key hash, so it is not rewritten on every recomposition.
            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                RowScope.m(rowKeyHash, composer, rowKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            AnchoredGroupPath.set_impl(composer, rowModifier, setModifier)
            // A null vector leaves the icon out and also changes the text start padding from 6 to
            // 14.
            val vector = categoryIcon(category.id)
            composer.startReplaceGroup(215367030)
            if (vector != null) {
                IconKt.Icon_ww6aTOc(
                    vector,
                    null,
                    SizeKt.size_3ABfNKs(OffsetKt.padding_qDBjuR0(Modifier, 12f, 0f, 0f, 0f), 16f),
                    if (selected) Color.White else TextDim,
                    composer,
                    432,
                    0
                )
            }
            composer.end(false)
            val content = category.id
            // pushSize is null when there is no counts map or the map has no entry for this id,
            // and then no count is drawn.
            val pushSize = shownCounts?.get(content)
            val fontSize = DpKt.getSp(13)
            val contentColor = if (selected) Color.White else TextDim
            val startPadding = if (vector != null) 6f else 14f
            // The text end padding depends on what follows it: 5 when a count follows, else 4 when
            // a lock mark follows, else 14. For example, a row with an icon, a count and a lock
            // mark gives the text 6 start and 5 end padding, and the count then gets 4 end padding
            // before the lock mark.
            val endPadding = if (pushSize != null) 5f else if (showLockMark && locked.contains(content)) 4f else 14f
            val verticalPadding = 8f
            val textModifier = OffsetKt.padding_qDBjuR0(Modifier, startPadding, verticalPadding, endPadding, verticalPadding)
            TextKt.Text__4IGK_g(
                category.name,
                textModifier,
                contentColor,
                fontSize,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                1,
                0,
                null,
                null,
                composer,
                3072,
                3072,
                122864
            )
            // Each optional part has its own replace group with a distinct key, so a count
            // appearing or disappearing leaves the groups after it in place.
            composer.startReplaceGroup(215392359)
            if (pushSize != null) {
                // The count uses the same 4 or 14 end padding rule as the text, depending on
                // whether a lock mark follows it.
                CategoryCount(
                    pushSize,
                    selected,
                    OffsetKt.padding_qDBjuR0(
                        Modifier,
                        0f,
                        0f,
                        if (showLockMark && locked.contains(content)) 4f else 14f,
                        0f
                    ),
                    composer, 0
                )
            }
            composer.end(false)
            composer.startReplaceGroup(215396871)
            // The lock mark shows only when marks are enabled and the id is in locked, which is
            // the same test the paddings above use.
            if (showLockMark && locked.contains(content)) {
                LockMark(
                    OffsetKt.padding_qDBjuR0(Modifier, 0f, 0f, 12f, 0f),
                    composer,
                    6
                )
            }
            composer.end(false)
            composer.startReplaceGroup(215400378)
            val empty = Composer.Empty
            // Move buttons appear only on the picked row. Their handler is remembered in a nested
            // group and rebuilt when the move callback, categories, scope, list state or category
            // changes.
            if (isPicked) {
                composer.startReplaceGroup(215401742)
                val invalid = composer.changed(onMove) or composer.changedInstance(categories) or
                    composer.changedInstance(scope) or composer.changed(listState) or composer.changed(category)
                var moveBy = composer.rememberedValue()
                if (invalid || moveBy == empty) {
                    // Class id 3 reaches the else branch of CategoryMoveHandler, which makes the
                    // same move call as every other id.
                    moveBy = CategoryMoveHandler(category, onMove, categories, scope, listState, 3)
                    composer.updateRememberedValue(moveBy)
                }
                @Suppress("UNCHECKED_CAST")
                val function1 = moveBy as (Any?) -> Unit
                composer.end(false)
                MoveButtons(false, function1, composer, 6)
            }
            composer.end(false)
            composer.startReplaceGroup(215403940)
            val center = Alignment.Center
            val onToggleHidden = onToggleHidden
            // The hide toggle is left out for "__all__" and when no callback is given.
            if (onToggleHidden != null && content != "__all__") {
                // Round button that hides or shows the category
                val it = ClipKt.clip(
                    SizeKt.size_3ABfNKs(Modifier, 40f),
                    RoundedCornerShapeKt.CircleShape
                )
                composer.startReplaceGroup(215410580)
                // The click action is rebuilt only when the callback or the category changes. The
                // hidden set is not passed to it, so the set is read again on each composition
                // when the icon is chosen.
                val invalid = composer.changed(onToggleHidden) or composer.changed(category)
                var it2 = composer.rememberedValue()
                if (invalid || it2 == empty) {
                    it2 = ToggleClickAction<Category>(
                        onToggleHidden,
                        category,
                        2,
                    )
                    composer.updateRememberedValue(it2)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = it2 as () -> Unit
                composer.end(false)
                // The button is always enabled and has no click label or role.
                val it3 = ImageKt.clickable_XHw0xAI(it, true, null, null, onClick)
                // The box centres its single icon inside the 40 size circle.
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalScope()
                val boxModifier = Actual_jvmKt.materializeModifier(composer, it3)
                if (!validApplier) {
                    AnchoredGroupPath.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, boxLocals, setLocals)
                // The same key hash rule as for the row node applies here.
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    RowScope.m(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, boxModifier, setModifier)
                // The icon shows the current state, Hidden when the id is in hidden and Visible
                // otherwise, and it has no content description.
                IconKt.Icon_ww6aTOc(
                    if (content in hidden) AppIcons.Hidden else AppIcons.Visible,
                    null,
                    SizeKt.size_3ABfNKs(Modifier, 18f),
                    TextDim,
                    composer,
                    3504,
                    0
                )
                // end(true) closes this box's node group, which pairs with its startReusableNode.
                composer.end(true)
            }
            composer.end(false)
            composer.startReplaceGroup(215421846)
            val lockToggle = lockToggle
            // The lock toggle is left out for the three special ids and when no callback is given.
            if (lockToggle != null && content != "__all__" && content != "__fav__" && content != "__recent__") {
                // Round button that locks or unlocks the category
                val contains = locked.contains(content)
                val lockModifier = ClipKt.clip(
                    SizeKt.size_3ABfNKs(Modifier, 40f),
                    RoundedCornerShapeKt.CircleShape
                )
                composer.startReplaceGroup(215427696)
                val invalid = composer.changed(lockToggle) or composer.changed(category)
                var it2 = composer.rememberedValue()
                if (invalid || it2 == empty) {
                    it2 = ToggleClickAction<Category>(
                        lockToggle,
                        category,
                        3,
                    )
                    composer.updateRememberedValue(it2)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = it2 as () -> Unit
                composer.end(false)
                val it3 = ImageKt.clickable_XHw0xAI(lockModifier, true, null, null, onClick)
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalScope()
                val boxModifier = Actual_jvmKt.materializeModifier(composer, it3)
                if (!validApplier) {
                    AnchoredGroupPath.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, boxLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    RowScope.m(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, boxModifier, setModifier)
                // The description names the action a click performs: pin_unlock while the category
                // is locked and pin_lock otherwise. The icon is tinted Red while the category is
                // locked.
                IconKt.Icon_ww6aTOc(
                    if (contains) AppIcons.Lock else AppIcons.LockOpen,
                    DpKt.stringResource(
                        if (contains) R.string.pin_unlock else R.string.pin_lock,
                        composer
                    ),
                    SizeKt.size_3ABfNKs(Modifier, 18f),
                    if (contains) Red else TextDim,
                    composer,
                    384,
                    0
                )
                composer.end(true)
            }
            composer.end(false)
            // This closes the row node opened before the icon. Every group started after that is
            // already closed, so the start and end calls stay balanced.
            composer.end(true)
        } else {
            // Nothing changed: keep the previous content
            composer.skipToGroupEnd()
        }
    }
}
