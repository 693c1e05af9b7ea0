/*
 * Stand-in for the unserved androidx.tvprovider library (PreviewChannelHelper): reads "watch next" rows
 * from the TV provider through the app's ContentResolver; only the member the app calls.
 */
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.database.Cursor;

public class PreviewChannelHelper {
    private final Context context;

    public PreviewChannelHelper(Context context) { this.context = context; }

    /** The "watch next" programme with this row id, or null when the provider has no such row. */
    public WatchNextProgram getWatchNextProgram(long programId) {
        try (Cursor c = context.getContentResolver().query(
                TvContractCompat.buildWatchNextProgramUri(programId), null, null, null, null)) {
            return c != null && c.moveToFirst() ? WatchNextProgram.fromCursor(c) : null;
        }
    }
}
