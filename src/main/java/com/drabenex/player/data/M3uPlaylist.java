/*
 * Holds the result of one M3U parse: a guide URL, three content lists, an episode map and three
 * category lists.
 */
package com.drabenex.player.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed M3U playlist: live channels, movies, series with their episodes, and the categories
 * of each.
 */
public final class M3uPlaylist {
    public final String epgUrl;
    public final List channels;
    public final List movies;
    public final List series;
    public final Map episodes;
    public final List liveCategories;
    public final List vodCategories;
    public final List seriesCategories;

    /**
     * Takes ArrayList and LinkedHashMap for channels, movies and episodes but exposes them only as
     * List and Map.
     */
    public M3uPlaylist(String epgUrl, ArrayList channels, ArrayList movies, List series,
            LinkedHashMap episodes, List liveCategories, List vodCategories, List seriesCategories) {
        // Collections are stored as given, not copied, so later changes made by the caller show
        // through these fields.
        this.epgUrl = epgUrl;
        this.channels = channels;
        this.movies = movies;
        this.series = series;
        this.episodes = episodes;
        this.liveCategories = liveCategories;
        this.vodCategories = vodCategories;
        this.seriesCategories = seriesCategories;
    }
}
