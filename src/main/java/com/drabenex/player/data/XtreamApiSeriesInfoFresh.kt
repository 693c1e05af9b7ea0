package com.drabenex.player.data

import org.json.JSONObject

/** Series info fetched straight from the source: Lara JSON, the M3U path, or the Xtream API. */
internal suspend fun fetchSeriesInfoFresh(api: XtreamApi, id: String): SeriesInfo? =
    if (api.isLara) api.laraSeriesInfo(checkNotNull(api.lara).getJson("series/$id", 30_000) as JSONObject)
    else if (api.isM3u) api.seriesInfo(id) else api.xtreamSeriesInfo(id)
