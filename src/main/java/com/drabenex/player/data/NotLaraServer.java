/*
 * Always carries the same fixed message, so callers tell this failure apart by its type.
 */
package com.drabenex.player.data;

import java.io.IOException;

/** The server does not offer the LaraTV API. */
public final class NotLaraServer extends IOException {
    public NotLaraServer() {
        super("LaraTV API not available");
    }
}
