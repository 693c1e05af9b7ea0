/*
 * Groups the Compose state of one program search: a ready flag starting false, an error and a hit
 * list both starting null, and an attempt counter starting at 0. Every object state uses
 * NeverEqualPolicy, so writing an equal value still notifies readers. attempt is a primitive int
 * state, so its value is not boxed. Kotlin reads and writes them as properties (state.ready = true).
 */
package com.drabenex.player.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import com.drabenex.player.data.EpgHit;
import java.util.List;

public final class ProgramSearchState {
    private final MutableState<Boolean> ready;
    private final MutableState<String> error;
    private final MutableState<List<EpgHit>> hits;
    private final MutableIntState attempt;

    public ProgramSearchState() {
        Boolean bool = Boolean.FALSE;
        this.ready = SnapshotStateKt.mutableStateOf(bool, SnapshotStateKt.neverEqualPolicy());
        this.error = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.neverEqualPolicy());
        this.hits = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.neverEqualPolicy());
        this.attempt = SnapshotIntStateKt.mutableIntStateOf(0);
    }

    public boolean getReady() { return ready.getValue(); }
    public void setReady(boolean value) { ready.setValue(value); }
    public String getError() { return error.getValue(); }
    public void setError(String value) { error.setValue(value); }
    public List<EpgHit> getHits() { return hits.getValue(); }
    public void setHits(List<EpgHit> value) { hits.setValue(value); }
    public int getAttempt() { return attempt.getIntValue(); }
    public void setAttempt(int value) { attempt.setIntValue(value); }
}
