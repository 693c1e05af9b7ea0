/*
 * Renders one row of a lazy home rail in Compose, choosing by classId between a wide episode card
 * and a focusable program card. The lazy list calls invoke with the item scope and index. The code
 * first uses the change flags to decide whether it may skip. It then reads items[index], keeps a
 * click handler in the composer's remembered slot and passes the labels, image and handler to a
 * card from ComponentsKt. What nav and api hold depends on classId, so callers must pass values
 * that match the branch.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt

import com.drabenex.player.Nav
import com.drabenex.player.data.Episode
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ComponentsKt

// Item content for the home rails: classId 0 and 1 render next-episode cards,
// any other value renders a program card (nav then holds the selected index, api the state).
class HomeScreenItemContent(
    @JvmField val items: List<*>,
    @JvmField val nav: Any?,
    @JvmField val api: Any?,
    @JvmField val classId: Int
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(lazyItemScope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int) {
        // dirty starts from the caller's change flags and gains whatever this call works out; bits
        // 1 to 2 describe the scope and bits 4 to 5 the index.
        var dirty = changedFlags
        // The composer is asked only when the caller left the scope bits unset; 4 marks a changed
        // scope and 2 an unchanged one.
        if ((changedFlags and 6) == 0) {
            dirty = (if (composer.changed(lazyItemScope)) 4 else 2) or changedFlags
        }
        // The index gets the same treatment in bits 0x30: 32 if it changed, 16 if not.
        if ((changedFlags and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Neither the scope nor the index changed: nothing to recompose
        if ((dirty and 0x93) == 146 && composer.skipping) {
            // The 0x93 mask also tests bits 0 and 7, and only changedFlags can set bit 7. With
            // changedFlags 0 and nothing changed, dirty is 18, and 18 and 0x93 is 18, not 146, so
            // the body still runs. The skip path returns before any group opens, which keeps the
            // groups balanced.
            composer.skipToGroupEnd()
            return
        }
        // Each branch opens an outer replace group and closes it after its card, with one inner
        // group around the remembered handler; every start must be paired with an end on every
        // path.
        when (classId) {
            0 -> {
                // In this branch items must hold NextEpisode values; episodes[index] picks the
                // episode shown, and an index outside episodes throws.
                val nextEpisode = items[index] as NextEpisode
                composer.startReplaceGroup(-955603950)
                val episode = nextEpisode.episodes[nextEpisode.index] as Episode
                val series = nextEpisode.series
                val seriesName = series.name
                // Example: season 2, num 5 and title "Pilot" give "▶ S2 E5 · Pilot"; a blank title
                // drops the separator and gives "▶ S2 E5".
                val str = "▶ S" + episode.season + " E" + episode.num + (if (episode.title.isBlank()) "" else " · " + episode.title)
                // A null episode image falls back to the series cover.
                val image = episode.image ?: series.cover
                composer.startReplaceGroup(-1139195996)
                val navigator = nav as Nav
                // The handler is rebuilt when the navigator, the item or the api instance differs
                // from the last composition, or on first composition while the slot is still
                // Composer.Empty. Otherwise the stored handler is reused, so the card gets the
                // same lambda each time.
                val changed = composer.changedInstance(navigator) or composer.changedInstance(nextEpisode)
                val xtreamApi = api as XtreamApi
                val invalid = changed or composer.changedInstance(xtreamApi)
                var onClick = composer.rememberedValue()
                if (invalid || onClick == Composer.Empty) {
                    onClick = HomeEpisodeClick(navigator, nextEpisode, xtreamApi, 0)
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                ComponentsKt.WideCard(seriesName, str, image, onClick as () -> Unit, null, null, composer, 0, 48)
                composer.endReplaceGroup()
            }
            1 -> {
                // Works like branch 0, except the label has no play-symbol prefix and
                // HomeEpisodeClick gets classId 1.
                val nextEpisode2 = items[index] as NextEpisode
                composer.startReplaceGroup(-1478615603)
                val episode2 = nextEpisode2.episodes[nextEpisode2.index] as Episode
                val series2 = nextEpisode2.series
                val seriesName2 = series2.name
                val str2 = "S" + episode2.season + " E" + episode2.num + (if (episode2.title.isBlank()) "" else " · " + episode2.title)
                val image2 = episode2.image ?: series2.cover
                composer.startReplaceGroup(-463331357)
                val navigator2 = nav as Nav
                val changed2 = composer.changedInstance(navigator2) or composer.changedInstance(nextEpisode2)
                val xtreamApi2 = api as XtreamApi
                val invalid2 = changed2 or composer.changedInstance(xtreamApi2)
                var onClick2 = composer.rememberedValue()
                if (invalid2 || onClick2 == Composer.Empty) {
                    onClick2 = HomeEpisodeClick(navigator2, nextEpisode2, xtreamApi2, 1)
                    composer.updateRememberedValue(onClick2)
                }
                composer.endReplaceGroup()
                ComponentsKt.WideCard(seriesName2, str2, image2, onClick2 as () -> Unit, null, null, composer, 0, 48)
                composer.endReplaceGroup()
            }
            else -> {
                // Here each item is a number that serves as a program index.
                val programIndex = (items[index] as Number).toInt()
                composer.startReplaceGroup(241385186)
                composer.startReplaceGroup(-1931875814)
                // The handler depends only on programIndex, so a new api state object keeps the
                // earlier handler until the index changes.
                val changed3 = composer.changed(programIndex)
                var onClick3 = composer.rememberedValue()
                if (changed3 || onClick3 == Composer.Empty) {
                    onClick3 = GuideProgramClick(programIndex, api as MutableState<*>, 1)
                    composer.updateRememberedValue(onClick3)
                }
                composer.endReplaceGroup()
                // nav is read as a nullable selected index. With null no card is marked; with 3,
                // item 3 is marked selected and item 4 is not.
                val selected = nav as Int?
                ComponentsKt.FocusCard_DDuSU3M(
                    onClick3 as () -> Unit, null,
                    selected != null && programIndex == selected, 18, 0L, false,
                    ThreadMap_jvmKt.rememberComposableLambda(-1932652341,
                        GuideProgramContent(programIndex, 1, selected), composer), composer, 1575936,
                    50
                )
                // Closes the outer group opened before the remembered handler.
                composer.endReplaceGroup()
            }
        }
    }
}
