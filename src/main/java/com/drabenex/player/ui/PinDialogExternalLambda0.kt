/*
 * Stores the arguments of a composable call in generic slots and replays that call when Compose
 * invokes the stored lambda to restart it. Each constructor sets a kind tag and puts its arguments
 * into first, second and third in a fixed slot order. invoke switches on kind and casts each slot
 * back to the type that branch expects. A constructor's slot layout and its branch must stay in
 * step, or a cast fails at runtime.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.drabenex.player.TrailerActivity

/** Restarts one of several composables with the arguments it was first called with. */
class PinDialogExternalLambda0 : (Composer, Int) -> Unit {
    /**
     * Chooses the branch in invoke: 0 and 2 come from the generic constructor, 1 and 3 are fixed
     * by their constructors, and any other value falls to the else branch.
     */
    val kind: Int
    val text: String
    val first: Any?
    val second: Any?
    val third: Any?
    val changed: Int
    val defaults: Int

    /**
     * Slots for branch 1 are onClick in first, activity in second and modifier in third.
     */
    constructor(activity: TrailerActivity, text: String, modifier: Modifier, onClick: () -> Unit, changed: Int, defaults: Int) {
        this.kind = 1
        this.second = activity
        this.text = text
        this.third = modifier
        this.first = onClick
        this.changed = changed
        this.defaults = defaults
    }

    /**
     * Shared by kinds 0 and 2, which both keep their callback in first.
     */
    constructor(text: String, callback: () -> Unit, second: Any?, third: Any?, changed: Int, defaults: Int, kind: Int) {
        this.kind = kind
        this.text = text
        this.first = callback
        this.second = second
        this.third = third
        this.changed = changed
        this.defaults = defaults
    }

    /**
     * Kind 3 reaches invoke's else branch, with counts in first, items in second and onSelect in
     * third.
     */
    constructor(items: List<*>, text: String, counts: Map<*, *>, onSelect: Function1<*, *>, changed: Int, defaults: Int) {
        this.kind = 3
        this.second = items
        this.text = text
        this.first = counts
        this.third = onSelect
        this.changed = changed
        this.defaults = defaults
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, flags: Int) {
        when (kind) {
            // Every branch ORs 1 into changed, setting its lowest bit, before updateChangedFlags,
            // and passes defaults unchanged.
            0 -> PinDialog(text, first as () -> Unit, second as String?, third as (String) -> Unit, composer, updateChangedFlags(changed or 1), defaults)
            1 -> (second as TrailerActivity).Pill(text, third as Modifier, first as () -> Unit, composer, updateChangedFlags(changed or 1), defaults)
            2 -> GhostButton(text, first as () -> Unit, second as Modifier, third as ImageVector, composer, updateChangedFlags(changed or 1), defaults)
            else -> AllCategoriesButton(second as List<String>, text, first as Map<String, Int>, third as (String) -> Unit, composer, updateChangedFlags(changed or 1), defaults)
        }
    }
}
