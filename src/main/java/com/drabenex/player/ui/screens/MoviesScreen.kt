/*
 * The Movies tab: the shared Catalog over the panel's movie categories and movies.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.drabenex.player.LocalNav
import com.drabenex.player.R
import com.drabenex.player.data.XtreamApi

/** Movie catalogue; a poster opens the movie's detail through Nav. */
@Composable
fun MoviesScreen(api: XtreamApi) {
    val nav = LocalNav.current
    val loader = remember(api, nav) { CatalogItemsLoader(api, nav) }
    Catalog(stringResource(R.string.core_tab_movies), "vod", "movies", api::vodCategories, loader::loadMovies)
}
