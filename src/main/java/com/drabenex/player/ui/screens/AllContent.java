/*
 * Keeps three snapshot state cells that are created together with one shared policy and each start
 * as null. Readers see null through getChannels, getMovies and getSeries until a list is written
 * into the matching delegate field.
 */
package com.drabenex.player.ui.screens;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

import java.util.List;

/**
 * Holds the live channel, movie and series lists as observable snapshot state.
 */
public final class AllContent {

    public final ParcelableSnapshotMutableState channels$delegate;

    public final ParcelableSnapshotMutableState movies$delegate;

    public final ParcelableSnapshotMutableState series$delegate;

    public AllContent() {
        // All three cells share this one policy instance, so writes to each are compared the same
        // way.
        NeverEqualPolicy policy = NeverEqualPolicy.INSTANCE$3;
        channels$delegate = AnchoredGroupPath.mutableStateOf(null, policy);
        movies$delegate = AnchoredGroupPath.mutableStateOf(null, policy);
        series$delegate = AnchoredGroupPath.mutableStateOf(null, policy);
    }

    /**
     * The getters cast straight to List, so callers must tell a null state apart from an empty
     * list.
     */
    public final List getChannels() {
        return (List) this.channels$delegate.getValue();
    }

    public final List getMovies() {
        return (List) this.movies$delegate.getValue();
    }

    public final List getSeries() {
        return (List) this.series$delegate.getValue();
    }
}
