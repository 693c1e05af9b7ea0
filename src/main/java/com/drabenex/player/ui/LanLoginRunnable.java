/*
 * A Runnable that hands the stored credentials to the LAN login callback on the thread it is
 * posted to. run() makes that same call whatever value classId holds.
 */
package com.drabenex.player.ui;

import kotlin.jvm.functions.Function1;


public final class LanLoginRunnable implements Runnable {
    public final int classId;
    public final Function1<LanCredentials, ?> onCredentials;
    public final LanCredentials credentials;

    /**
     * The last argument, i, becomes classId.
     */
    public LanLoginRunnable(Function1<LanCredentials, ?> onCredentials, LanCredentials credentials, int i) {
        this.classId = i;
        this.onCredentials = onCredentials;
        this.credentials = credentials;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                this.onCredentials.invoke(this.credentials);
                return;
            default:
                this.onCredentials.invoke(this.credentials);
                return;
        }
    }
}
