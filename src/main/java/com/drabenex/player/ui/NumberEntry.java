/*
 * Keeps the digits typed so far as a snapshot string that starts empty. Reading it through
 * getDigits inside a composable subscribes that composable to later changes.
 */
package com.drabenex.player.ui;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

/** Chiffres saisis jusqu'ici. */
public final class NumberEntry {
    public final ParcelableSnapshotMutableState digits =
        AnchoredGroupPath.mutableStateOf("", NeverEqualPolicy.INSTANCE$3);

    public final String getDigits() {
        return (String) digits.getValue();
    }
}
