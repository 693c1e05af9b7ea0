/*
 * Routes one two-argument call to one of eleven composable targets, each given the same api, the
 * composer taken from the first argument, and the stored flags. All three values are fixed at
 * construction, so every invocation with the same classId calls the same target with the same
 * flags.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import coil.util._Bitmaps

import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.screens.AccountScreen
import com.drabenex.player.ui.screens.FavoritesScreen
import com.drabenex.player.ui.screens.GuideScreen
import com.drabenex.player.ui.screens.HomeScreen
import com.drabenex.player.ui.screens.MoviesScreen
import com.drabenex.player.ui.screens.SearchScreen
import com.drabenex.player.ui.screens.SeriesScreen
import com.drabenex.player.ui.screens.SettingsScreen

import kotlin.Unit

// Recomposition callback for composables that take an XtreamApi; classId selects which one is restarted.
class ScreenLambda(
    val api: XtreamApi,
    val flags: Int,
    val classId: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * The second argument is never read, and the result is always Unit whatever classId holds.
     */
    override fun invoke(p0: Any?, p1: Any?): Any {
        // This throws ClassCastException before any target runs if the first argument is not a
        // ComposerImpl.
        val p0n = p0 as ComposerImpl
        when (classId) {
            0 -> {
                // Every branch sets bit 0 of flags before passing it through updateChangedFlags;
                // for example, flags 6 becomes 6 or 1 = 7, and flags 7 stays 7.
                _Bitmaps.NewEpisodeWatcher(api, p0n, AnchoredGroupPath.updateChangedFlags(flags or 1))
            }
            1 -> {
                ParentalSettings(api, p0n, AnchoredGroupPath.updateChangedFlags(flags or 1))
            }
            2 -> {
                SeriesScreen(api,
                    p0n,
                    AnchoredGroupPath.updateChangedFlags(flags or 1)
                )
            }
            3 -> {
                MoviesScreen(api,
                    p0n,
                    AnchoredGroupPath.updateChangedFlags(flags or 1)
                )
            }
            4 -> {
                GuideScreen(api,
                    p0n,
                    AnchoredGroupPath.updateChangedFlags(flags or 1)
                )
            }
            // This is the same target as case 4, so classId 4 and classId 5 behave identically.
            5 -> {
                GuideScreen(api,
                    p0n,
                    AnchoredGroupPath.updateChangedFlags(flags or 1)
                )
            }
            6 -> {
                HomeScreen(api,
                    p0n,
                    AnchoredGroupPath.updateChangedFlags(flags or 1)
                )
            }
            7 -> {
                SearchScreen(api,
                    p0n,
                    AnchoredGroupPath.updateChangedFlags(flags or 1)
                )
            }
            8 -> {
                FavoritesScreen(api,
                    p0n,
                    AnchoredGroupPath.updateChangedFlags(flags or 1)
                )
            }
            9 -> {
                AccountScreen(api,
                    p0n,
                    AnchoredGroupPath.updateChangedFlags(flags or 1)
                )
            }
            else -> {
                // Any classId outside 0 to 9, including negative values, falls through to this
                // branch.
                SettingsScreen(api,
                    p0n,
                    AnchoredGroupPath.updateChangedFlags(flags or 1)
                )
            }
        }
        return Unit
    }

}
