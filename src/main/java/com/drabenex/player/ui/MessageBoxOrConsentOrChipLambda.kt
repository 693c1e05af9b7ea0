/*
 * Packs the arguments for one of three composables into one shared set of fields and calls the
 * matching one when invoked with a composer. Each public constructor fixes the variant, so value,
 * other and flag always hold the types that branch casts them to.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drabenex.player.ui.screens.ActionChip

// variant 0 restarts MessageBox, 1 ConsentCheck, 2 ActionChip
final class MessageBoxOrConsentOrChipLambda private constructor(
    val variant: Int,
    val value: Any?,
    val other: Any?,
    val flag: Boolean,
    val changed: Int,
    val changedForce: Int
) : Function2<ComposerImpl?, Int, Unit> {
    /**
     * Variant 0: value holds the text and other the modifier for MessageBox.
     */
    constructor(text: String, modifier: Modifier, flag: Boolean, changed: Int, changedForce: Int) :
        this(0, text, modifier, flag, changed, changedForce)

    /**
     * Variant 2: other holds the click handler, which ActionChip receives after the text and flag.
     */
    constructor(text: String, flag: Boolean, onClick: () -> Unit, changed: Int, changedForce: Int) :
        this(2, text, onClick, flag, changed, changedForce)

    /**
     * Variant 1: value holds the Boolean callback, and flag is passed first to ConsentCheck.
     */
    constructor(flag: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier, changed: Int, changedForce: Int) :
        this(1, onCheckedChange, modifier, flag, changed, changedForce)

    override fun invoke(composer: ComposerImpl?, flags: Int) {
        when (this.variant) {
            0 -> MessageBox(
                value as String,
                other as Modifier,
                flag,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1),
                changedForce
            )

            1 -> ConsentCheck(
                flag,
                value as Function1<Boolean, Unit>,
                other as Modifier,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1),
                changedForce
            )

            else -> ActionChip(
                value as String,
                flag,
                other as Function0<Unit>,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1),
                changedForce
            )
        }
    }
}
