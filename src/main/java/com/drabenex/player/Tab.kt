/*
 * The shell's tabs, each with its title and its icon in the side rail or the bottom bar.
 */
package com.drabenex.player

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.ui.graphics.vector.ImageVector

enum class Tab(@StringRes val titleRes: Int, val icon: ImageVector) {
    HOME(R.string.core_tab_home, Icons.Filled.Home),
    LIVE(R.string.core_tab_live, Icons.Filled.LiveTv),
    RADIO(R.string.core_tab_radio, Icons.Filled.Radio),
    MOVIES(R.string.core_tab_movies, Icons.Filled.Movie),
    SERIES(R.string.core_tab_series, Icons.Filled.VideoLibrary),
    GUIDE(R.string.core_tab_guide, Icons.Filled.DateRange),
    FAVORITES(R.string.core_tab_favorites, Icons.Filled.Favorite),
    SEARCH(R.string.core_tab_search, Icons.Filled.Search),
    /**
     * Unlike the other tabs, Settings takes its title from set_title rather than a core_tab_
     * string, so changing that text also renames this tab.
     */
    SETTINGS(R.string.set_title, Icons.Filled.Settings),
    ACCOUNT(R.string.core_tab_account, Icons.Filled.AccountCircle),
}
