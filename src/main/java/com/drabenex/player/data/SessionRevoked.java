/*
 * Extends LoginRejected, so handlers that catch login rejections also catch revoked sessions.
 */
package com.drabenex.player.data;

/** The session was revoked by the server. */
public final class SessionRevoked extends LoginRejected {
    public SessionRevoked(String message) {
        super(message);
    }
}
