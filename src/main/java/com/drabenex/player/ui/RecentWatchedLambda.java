/*
 * One Function2 class behind three composable calls, chosen by classId: 0 calls ClearRecentChip, 1
 * calls DetailTitle, and any other value calls LoginErrorBanner. Each call gets the stored text.
 * The first argument must be a ComposerImpl, and the second is ignored.
 */
package com.drabenex.player.ui;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import com.drabenex.player.ui.screens.HomeScreenKt;

import kotlin.Unit;
import kotlin.UnsignedKt;
import kotlin.jvm.functions.Function2;

public final class RecentWatchedLambda implements Function2 {
    public final int classId;
    public final String text;
    public final int flags;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                // The stored flags are ORed with 1 and passed through updateChangedFlags. Every
                // invoke therefore replays the same text with the same adjusted flags.
                UnsignedKt.ClearRecentChip(text, (ComposerImpl) obj, AnchoredGroupPath.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 1:
                HomeScreenKt.DetailTitle(text, (ComposerImpl) obj, AnchoredGroupPath.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            default:
                HomeScreenKt.LoginErrorBanner(text, (ComposerImpl) obj, AnchoredGroupPath.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * The argument order is text, flags, classId: i becomes flags and i2 becomes classId.
     */
    public RecentWatchedLambda(String str, int i, int i2) {
        this.classId = i2;
        this.text = str;
        this.flags = i;
    }
}
