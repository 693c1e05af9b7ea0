/*
 * A distinct IOException type carrying the caller's message, so handlers can catch this case
 * alone.
 */
package com.drabenex.player.data;

import java.io.IOException;

/** The playlist file is missing. */
public final class PlaylistFileMissing extends IOException {
    public PlaylistFileMissing(String message) {
        super(message);
    }
}
