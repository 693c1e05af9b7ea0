/*
 * The Series tab: the shared Catalog over the panel's series categories and series.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.drabenex.player.LocalNav
import com.drabenex.player.R
import com.drabenex.player.data.XtreamApi

/** Series catalogue; a poster opens the series' detail through Nav. */
@Composable
fun SeriesScreen(api: XtreamApi) {
    val nav = LocalNav.current
    val loader = remember(api, nav) { CatalogItemsLoader(api, nav) }
    Catalog(stringResource(R.string.core_tab_series), "series", "series", api::seriesCategories, loader::loadSeries)
}
