/*
 * A distinct IOException type with the caller's message, catchable apart from other playlist
 * failures.
 */
package com.drabenex.player.data;

import java.io.IOException;

/** The playlist is too large to load. */
public final class PlaylistTooLarge extends IOException {
    public PlaylistTooLarge(String message) {
        super(message);
    }
}
