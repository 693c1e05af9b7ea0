/*
 * An IOException rather than an Error, so it travels through the same catch paths as other load
 * failures.
 */
package com.drabenex.player.data;

import java.io.IOException;

/** Loading the playlist ran out of memory. */
public final class PlaylistOutOfMemory extends IOException {
    public PlaylistOutOfMemory(String message) {
        super(message);
    }
}
