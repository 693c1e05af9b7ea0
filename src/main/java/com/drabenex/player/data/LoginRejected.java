/*
 * An open IOException subclass, so narrower login failures such as SessionRevoked can extend it.
 */
package com.drabenex.player.data;

import java.io.IOException;

/** The server rejected the login. */
public class LoginRejected extends IOException {
    public LoginRejected(String message) {
        super(message);
    }
}
