/*
 * Carries an optional list and an optional error string, both fixed once the constructor returns.
 */
package com.drabenex.player.ui.screens;

import java.util.List;

public final class EpgState {
    public final List list;

    public final String error;

    // Bits of mask select default (null) values: 1 for list, 2 for error.
    public EpgState(int mask, String error, List list) {
        // Example: mask 3 nulls both arguments, and mask 0 keeps both as passed.
        List listOrDefault = (mask & 1) != 0 ? null : list;
        error = (mask & 2) != 0 ? null : error;
        this.list = listOrDefault;
        this.error = error;
    }
}
