/*
 * A Runnable that casts the builder's headers field to a Function1 and calls it with the stored
 * credentials. run() makes that same call whatever value classId holds.
 */
package com.drabenex.player.ui;

import kotlin.jvm.functions.Function1;

import okhttp3.Request;

public final class LanLoginRunnable implements Runnable {
    public final int classId;
    public final Request.Builder builder;
    public final LanCredentials credentials;

    /**
     * The last argument, i, becomes classId.
     */
    public LanLoginRunnable(Request.Builder builder, LanCredentials credentials, int i) {
        this.classId = i;
        this.builder = builder;
        this.credentials = credentials;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                ((Function1) this.builder.headers).invoke(this.credentials);
                return;
            default:
                ((Function1) this.builder.headers).invoke(this.credentials);
                return;
        }
    }
}
