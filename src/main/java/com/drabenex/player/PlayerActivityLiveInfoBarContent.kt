/*
 * Supplies four composable bodies through one Function3, and classId picks which one runs: the
 * live player action buttons, a search title row, a horizontally scrolling guide row, or a list of
 * layout choice cards. invoke gets a modifier, the composer and the changed flags. It then reads
 * its inputs from the untyped outer, onZap and ch fields, whose meaning differs per branch. Each
 * branch skips when the flags allow, or else emits buttons or cards whose click lambdas sit in
 * remembered slots keyed on what they capture. Every startReplaceGroup is closed by end(false) on
 * every path, which keeps the composer's group structure balanced.
 */
package com.drabenex.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusRestorerKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.DensityKt
import androidx.compose.ui.unit.DpKt
import androidx.compose.ui.unit.IntRectKt
import androidx.core.os.HandlerCompat

import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library
import com.drabenex.player.ui.ComponentsKt
import com.drabenex.player.ui.ComponentsKtStateAction
import com.drabenex.player.ui.`ComposableSingletons$ProgramSearchKt`
import com.drabenex.player.ui.LayoutMode
import com.drabenex.player.ui.ProgramSearchKt
import com.drabenex.player.ui.ThemeKt
import com.drabenex.player.ui.screens.GuideScreenKtRowContent
import com.drabenex.player.ui.screens.LoginScreenKtAction
import com.drabenex.player.ui.screens.OnboardingScreenKtLayoutStepCardsContent

/**
 * Composable bodies for the live info bar actions, the program search title row,
 * a guide row and the layout cards, picked by [classId].
 */
@Suppress("UNCHECKED_CAST")
class PlayerActivityLiveInfoBarContent(
    val compact: Boolean,
    val outer: Any?,
    val onZap: Any?,
    val ch: Any?,
    val classId: Int,
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Builds the live action bar body with classId 0: outer holds the activity, onZap the zap
     * callback and ch the current channel.
     */
    constructor(activity: PlayerActivity, compact: Boolean, onZap: Function1<*, *>, ch: Channel) :
        this(compact, activity, onZap, ch, 0)

    /**
     * Builds the layout card body with classId 3: outer is the list of card and focus pairs, onZap
     * the done callback and ch the requester for the first card. Any classId other than 0, 1 or 2
     * reaches this card branch.
     */
    constructor(cards: List<*>, onDone: Function0<*>, requester: FocusRequester, compact: Boolean) :
        this(compact, cards, onDone, requester, 3)

/**
 * p1 is always cast to the composer and p2 to the changed flags, and only the card branch reads
 * p0, as its modifier. Arguments of other types make these casts throw ClassCastException.
 */
override fun invoke(p0: Any?, p1: Any?, p2: Any?): Unit {
    when (classId) {

        0 -> {
            val composer = p1 as ComposerImpl
            val changed = p2 as Int
            // Skips the whole body when the flags mark the inputs as unchanged and the composer
            // allows skipping. For example, flags 0x10 give (0x10 and 0x11) == 0x10 and may skip,
            // while 0x11 does not match and forces the body to run.
            if ((changed and 0x11) == 0x10 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-1765638227)
                val activity = outer as PlayerActivity
                // The up and down buttons appear only when compact is true and the queue holds at
                // least two entries. With size 0 or 1 both are left out, but the group opened
                // above is still ended after the block.
                if (activity.queue.size > 1 && compact) {
                    // The arrow icon is built once, on first use, and cached in a static field, so
                    // later recompositions reuse the same ImageVector instead of rebuilding its
                    // path.
                    var arrowUp = DensityKt._keyboardArrowUp
                    if (arrowUp == null) {
                        val builder = ImageVector.Builder("Filled.KeyboardArrowUp", 24f, 24f, false, 96)
                        val fill = SolidColor(Color.Black)
                        val path = ArrayList<PathNode>(32)
                        path.add(PathNode.MoveTo(7.41f, 15.41f))
                        path.add(PathNode.LineTo(12f, 10.83f))
                        path.add(PathNode.RelativeLineTo(4.59f, 4.58f))
                        path.add(PathNode.LineTo(18f, 14f))
                        path.add(PathNode.RelativeLineTo(-6f, -6f))
                        path.add(PathNode.RelativeLineTo(-6f, 6f))
                        path.add(PathNode.Close)
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path, "", fill, 1f, 1f, 1f, 2, 1f, 14336)
                        arrowUp = builder.build()
                        DensityKt._keyboardArrowUp = arrowUp
                    }
                    val nextLabel = DpKt.stringResource(R.string.tv_cd_next_channel, composer)
                    composer.startReplaceGroup(-1765633818)
                    val zap = onZap as Function1<*, *>
                    val zapChanged = composer.changed(zap)
                    var onNext = composer.rememberedValue()
                    // The callback is recreated only when zap changed or the slot is still empty,
                    // so RoundButton gets the same instance across recompositions while zap is
                    // unchanged.
                    if (zapChanged || onNext === Composer.Empty) {
                        onNext = LoginScreenKtAction(1, zap)
                        composer.updateRememberedValue(onNext)
                    }
                    composer.end(false)
                    activity.RoundButton_uDo3WH8(arrowUp, nextLabel, true, 0L, onNext as Function0<*>, composer, 384, 8)

                    var arrowDown = IntRectKt._keyboardArrowDown
                    if (arrowDown == null) {
                        val builder = ImageVector.Builder("Filled.KeyboardArrowDown", 24f, 24f, false, 96)
                        val fill = SolidColor(Color.Black)
                        val path = ArrayList<PathNode>(32)
                        path.add(PathNode.MoveTo(7.41f, 8.59f))
                        path.add(PathNode.LineTo(12f, 13.17f))
                        path.add(PathNode.RelativeLineTo(4.59f, -4.58f))
                        path.add(PathNode.LineTo(18f, 10f))
                        path.add(PathNode.RelativeLineTo(-6f, 6f))
                        path.add(PathNode.RelativeLineTo(-6f, -6f))
                        path.add(PathNode.RelativeLineTo(1.41f, -1.41f))
                        path.add(PathNode.Close)
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path, "", fill, 1f, 1f, 1f, 2, 1f, 14336)
                        arrowDown = builder.build()
                        IntRectKt._keyboardArrowDown = arrowDown
                    }
                    val prevLabel = DpKt.stringResource(R.string.tv_cd_prev_channel, composer)
                    composer.startReplaceGroup(-1765629689)
                    // The down button has its own remembered slot keyed on the same zap, so both
                    // callbacks are rebuilt together when zap changes.
                    val zapChangedAgain = composer.changed(zap)
                    var onPrev = composer.rememberedValue()
                    if (zapChangedAgain || onPrev === Composer.Empty) {
                        onPrev = LoginScreenKtAction(2, zap)
                        composer.updateRememberedValue(onPrev)
                    }
                    composer.end(false)
                    activity.RoundButton_uDo3WH8(arrowDown, prevLabel, true, 0L, onPrev as Function0<*>, composer, 384, 8)
                }
                composer.end(false)

                composer.startReplaceGroup(-1765626036)
                // The channel list button is shown only when the activity has queue channels, and
                // its callback is keyed on the activity instance.
                if (activity.queueChannels != null) {
                    val listIcon = IntRectKt.getList()
                    val channelsLabel = DpKt.stringResource(R.string.px_channels, composer)
                    composer.startReplaceGroup(-1765622378)
                    val activityChanged = composer.changedInstance(activity)
                    var onChannels = composer.rememberedValue()
                    if (activityChanged || onChannels === Composer.Empty) {
                        onChannels = PlayerActivityAction(activity, 6)
                        composer.updateRememberedValue(onChannels)
                    }
                    composer.end(false)
                    activity.RoundButton_uDo3WH8(listIcon, channelsLabel, compact, 0L, onChannels as Function0<*>, composer, 0, 8)
                }
                composer.end(false)

                activity.OptionsToggle(6, composer, true)

                // read before the favourite lookup, as the favourite state depends on it
                Library.getVersion()
                val channel = ch as Channel
                val fav = Library.isFavorite("live", channel.id)
                // Favourite state picks both the icon and the tint: a favourite live channel shows
                // the filled icon in red, and any other channel the outlined icon in white.
                val favIcon = if (fav) DpKt.getFavorite() else DensityKt.getFavoriteBorder()
                val favLabel = DpKt.stringResource(R.string.tv_cd_favorite, composer)
                val tint = if (fav) ThemeKt.Red else Color.White
                composer.startReplaceGroup(-1765608688)
                // The callback captures both activity and channel, so a change in either rebuilds
                // it. It uses or rather than || so that both changed checks always run and stay
                // aligned with their slots.
                val favChanged = composer.changedInstance(activity) or composer.changedInstance(channel)
                var onFavorite = composer.rememberedValue()
                if (favChanged || onFavorite === Composer.Empty) {
                    onFavorite = PlayerActivityChannelAction(activity, channel, 2)
                    composer.updateRememberedValue(onFavorite)
                }
                composer.end(false)
                activity.RoundButton_uDo3WH8(favIcon, favLabel, compact, tint, onFavorite as Function0<*>, composer, 0, 0)
            }
            return
        }

        1 -> {
            val composer = p1 as ComposerImpl
            val changed = p2 as Int
            if ((changed and 0x11) == 0x10 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-1724092169)
                // Only the compact layout runs the outer content, passing it a modifier with a
                // width of 320.
                if (compact) {
                    (outer as Function3<Any?, Any?, Any?, Any?>).invoke(SizeKt.width_3ABfNKs(Modifier, 320f), composer, 54)
                }
                composer.end(false)

                composer.startReplaceGroup(-1724089923)
                // In this branch onZap holds the search query state, and the voice result callback
                // is rebuilt only when that state object changes.
                val query = onZap as MutableState<*>
                val queryChanged = composer.changed(query)
                var onVoiceResult = composer.rememberedValue()
                if (queryChanged || onVoiceResult === Composer.Empty) {
                    onVoiceResult = ComponentsKtStateAction(query, 6)
                    composer.updateRememberedValue(onVoiceResult)
                }
                composer.end(false)
                val startPad = 8f
                // The voice button and the card after it each get a start padding of 8 and no
                // other padding.
                ProgramSearchKt.VoiceSearchButton(
                    48,
                    composer,
                    OffsetKt.`padding_qDBjuR0$default`(Modifier, startPad, 0f, 0f, 0f, 14),
                    onVoiceResult as Function1<*, *>,
                )
                val cardModifier = OffsetKt.`padding_qDBjuR0$default`(Modifier, startPad, 0f, 0f, 0f, 14)
                // The card's click action comes from ch, its content is a fixed shared lambda and
                // its corner radius is 24.
                ComponentsKt.FocusCard_DDuSU3M(
                    ch as Function0<*>,
                    cardModifier,
                    false,
                    24f,
                    0L,
                    false,
                    `ComposableSingletons$ProgramSearchKt`.lambda_3,
                    composer,
                    1575984,
                    52,
                )
            }
            return
        }

        2 -> {
            val composer = p1 as ComposerImpl
            val changed = p2 as Int
            if ((changed and 0x11) == 0x10 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val screenPad = ComponentsKt.getScreenPad(composer)
                // Vertical padding is 8 in compact mode and 16 otherwise, with the screen pad on
                // both sides. For a screen pad of 24, a compact row gets start 24, top 8, end 24,
                // bottom 8.
                val verticalPad = if (compact) 8f else 16f
                val contentPadding = PaddingValuesImpl(screenPad, verticalPad, screenPad, verticalPad)
                val spacing = Arrangement.spacedBy_0680j_4(8f)
                composer.startReplaceGroup(-380770898)
                val rows = outer as Map<*, *>
                val rowsChanged = composer.changedInstance(rows)
                val selected = onZap as Int?
                val contentChanged = rowsChanged or composer.changed(selected) or composer.changed(ch)
                var content = composer.rememberedValue()
                if (contentChanged || content === Composer.Empty) {
                    content = GuideScreenKtRowContent(rows, selected, ch as MutableState<*>, 3)
                    composer.updateRememberedValue(content)
                }
                composer.end(false)
                HandlerCompat.LazyRow(
                    null,
                    null,
                    contentPadding,
                    false,
                    spacing,
                    null,
                    null,
                    false,
                    content as Function1<*, *>,
                    composer,
                    24576,
                    235,
                )
            }
            return
        }

        else -> {
            val modifier = p0 as Modifier
            val composer = p1 as ComposerImpl
            var changed = p2 as Int
            // If the caller left the modifier bits unset, they are filled in here: 4 when the
            // modifier changed and 2 when it did not.
            if ((6 and changed) == 0) {
                changed = changed or (if (composer.changed(modifier)) 4 else 2)
            }
            // This skip check also counts the modifier bit. For example, p2 0x10 with an unchanged
            // modifier becomes 0x12, and 0x12 and 0x13 equals 18, so the body may be skipped.
            if ((changed and 0x13) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                (outer as List<*>).forEachIndexed { index, entry ->
                    val pair = entry as Pair<*, *>
                    // Each entry must be a Pair of a Triple (layout mode and two numbers) and a
                    // focus flag; an entry of any other shape throws on these casts.
                    val card = pair.first as Triple<*, *, *>
                    val focus = pair.second as Boolean
                    val layoutMode = card.first as LayoutMode
                    // Both numbers are narrowed with toInt whatever Number type they arrive as, so
                    // a Double such as 2.9 becomes 2.
                    val primaryValue = (card.second as Number).toInt()
                    val secondaryValue = (card.third as Number).toInt()
                    val cornerRadius = 12f
                    // only the first card takes the initial focus request
                    val cardModifier = if (index == 0) FocusRestorerKt.focusRequester(modifier, ch as FocusRequester) else modifier
                    // This group sits inside the loop, so each card's remembered callback lives in
                    // its own slot by position. When cards are reordered, a card compares its keys
                    // against the previous occupant of that position and rebuilds the callback if
                    // they differ.
                    composer.startReplaceGroup(-309686085)
                    val modeChanged = composer.changed(layoutMode)
                    val onDone = onZap as Function0<*>
                    val clickChanged = modeChanged or composer.changed(onDone)
                    var onClick = composer.rememberedValue()
                    if (clickChanged || onClick === Composer.Empty) {
                        // Each callback captures this card's layout mode together with the shared
                        // onDone.
                        onClick = PlayerActivityModeAction(layoutMode, 10, onDone)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.end(false)
                    // The card content is a remembered composable lambda built from compact, the
                    // mode, the focus flag and both values.
                    ComponentsKt.FocusCard_DDuSU3M(
                        onClick as Function0<*>,
                        cardModifier,
                        focus,
                        cornerRadius,
                        0L,
                        false,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            -1441031493,
                            OnboardingScreenKtLayoutStepCardsContent(compact, layoutMode, focus, primaryValue, secondaryValue),
                            composer,
                        ),
                        composer,
                        1575936,
                        48,
                    )
                }
            }
            return
        }
    }
}

}
