/*
 * Holds seven loosely typed arguments plus the selector [caret], and calls MoreNavItem, TrackRow,
 * BarButton, RedButton or FilterDialog. Five public constructors each fix caret and write their
 * arguments into the shared slots in their own order. Invoke then casts each slot back according
 * to that order.
 */
package com.drabenex.player

import com.drabenex.player.ui.RedButton
import com.drabenex.player.ui.screens.FilterDialog

// Restart lambda for several composables with seven arguments; [caret] selects the target.
class MainActivityKtExternalSyntheticLambda27 private constructor(
    private val value: Any,
    private val type: Any,
    private val count: Any,
    private val label: Any,
    private val icon: Boolean,
    private val changed: Int,
    private val type2: Int,
    private val caret: Int,
) : (androidx.compose.runtime.Composer, Int) -> Any {
    /**
     * For caret 0, tabs, tab, onSelect and modifier fill value, type, count and label in that
     * order, flag goes to icon and defaults goes to type2.
     */
    constructor(tabs: List<Any?>, tab: Tab, onSelect: (Any?) -> Any?, modifier: androidx.compose.ui.Modifier, flag: Boolean, changed: Int, defaults: Int) : this(tabs, tab, onSelect, modifier, flag, changed, defaults, 0)
    /**
     * For caret 1, onClick is stored in count and modifier in label, and the TrackRow branch reads
     * them back from those same slots.
     */
    constructor(activity: com.drabenex.player.PlayerActivity, text: String, flag: Boolean, modifier: androidx.compose.ui.Modifier, onClick: () -> Any?, changed: Int, defaults: Int) : this(activity, text, onClick, modifier, flag, changed, defaults, 1)
    /**
     * For caret 2, the focus requester is stored in count and onClick in label, which reverses the
     * slot layout of caret 1.
     */
    constructor(activity: com.drabenex.player.PlayerActivity, text: String, flag: Boolean, requester: androidx.compose.ui.focus.FocusRequester, onClick: () -> Any?, changed: Int, defaults: Int) : this(activity, text, requester, onClick, flag, changed, defaults, 2)
    /**
     * For caret 3, text goes to value, onClick to type, the vector to count and modifier to label.
     */
    constructor(text: String, onClick: () -> Any?, modifier: androidx.compose.ui.Modifier, vector: androidx.compose.ui.graphics.vector.ImageVector, flag: Boolean, changed: Int, defaults: Int) : this(text, onClick, vector, modifier, flag, changed, defaults, 3)
    /**
     * For caret 4, the list is stored before the filter, number goes into the changed slot and
     * changed goes into type2. Because of this, the FilterDialog branch ORs 1 into type2 instead
     * of changed.
     */
    constructor(filter: com.drabenex.player.ui.screens.CatalogFilter, list: List<Any?>, flag: Boolean, number: Int, onSelect: (Any?) -> Any?, onDismiss: () -> Any?, changed: Int) : this(list, filter, onSelect, onDismiss, flag, number, changed, 4)

    override fun invoke(composer: androidx.compose.runtime.Composer, scope: Int) { when (caret) {
            // In branches 0 to 3, changed has its low bit set and type2, which holds the
            // constructor's defaults, is passed through unchanged.
            0 -> MoreNavItem(value as List<Any?>, type as Tab, count as (Any?) -> Any?, label as androidx.compose.ui.Modifier, icon, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), type2)
            1 -> (value as com.drabenex.player.PlayerActivity).TrackRow(type as String, icon, label as androidx.compose.ui.Modifier, count as () -> Any?, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), type2)
            2 -> (value as com.drabenex.player.PlayerActivity).BarButton(type as String, icon, count as androidx.compose.ui.focus.FocusRequester, label as () -> Any?, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), type2)
            // RedButton takes the flags and defaults first, then the composer, modifier, vector,
            // text, onClick and flag.
            3 -> RedButton(androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(changed or 1), type2, composer, label as androidx.compose.ui.Modifier, count as androidx.compose.ui.graphics.vector.ImageVector, value as String, type as () -> Any?, icon)
            else -> FilterDialog(type as com.drabenex.player.ui.screens.CatalogFilter, value as List<Any?>, icon, changed, count as (Any?) -> Any?, label as () -> Any?, composer, androidx.compose.runtime.AnchoredGroupPath.updateChangedFlags(type2 or 1))
        } }
}
