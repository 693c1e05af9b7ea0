/*
 * Groups the Compose state of one program search: a ready flag starting false, an error and a hit
 * list both starting null, and an attempt counter starting at 0. Every object state uses
 * NeverEqualPolicy, so writing an equal value still notifies readers. attempt is a primitive int
 * state, so its value is not boxed.
 */
package com.drabenex.player.ui;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableIntState;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class ProgramSearchState {
    public final ParcelableSnapshotMutableState ready;
    public final ParcelableSnapshotMutableState error;
    public final ParcelableSnapshotMutableState hits;
    public final ParcelableSnapshotMutableIntState attempt;

    public ProgramSearchState() {
        Boolean bool = Boolean.FALSE;
        NeverEqualPolicy neverEqualPolicy = NeverEqualPolicy.INSTANCE$3;
        this.ready = AnchoredGroupPath.mutableStateOf(bool, neverEqualPolicy);
        this.error = AnchoredGroupPath.mutableStateOf(null, neverEqualPolicy);
        this.hits = AnchoredGroupPath.mutableStateOf(null, neverEqualPolicy);
        this.attempt = AnchoredGroupPath.mutableIntStateOf(0);
    }
}
