package com.drabenex.player.ui.screens;

import com.drabenex.player.data.Channel;
import com.drabenex.player.data.Movie;
import com.drabenex.player.data.Series;
import java.util.List;

public final class ResolvedRail {

    public final List<Channel> channels;

    public final String key;

    public final List<Movie> movies;

    public final List<Series> series;

    public final String title;

    public ResolvedRail(String key, String title, List<Channel> channels, List<Movie> movies, List<Series> series) {
        this.key = key;
        this.title = title;
        this.channels = channels;
        this.movies = movies;
        this.series = series;
    }
}
