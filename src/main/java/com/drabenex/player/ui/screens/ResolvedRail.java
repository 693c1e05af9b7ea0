package com.drabenex.player.ui.screens;

import java.util.List;

public final class ResolvedRail {

    public final List channels;

    public final String key;

    public final List movies;

    public final List series;

    public final String title;

    public ResolvedRail(String key, String title, List channels, List movies, List series) {
        this.key = key;
        this.title = title;
        this.channels = channels;
        this.movies = movies;
        this.series = series;
    }
}
