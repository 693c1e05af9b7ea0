/*
 * Stand-in for the unserved androidx.tvprovider library (WatchNextProgram and its Builder): one row of
 * the TV provider's "watch next" table held as ContentValues under the provider's column names.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract.WatchNextPrograms;
import android.net.Uri;

public final class WatchNextProgram {
    private final ContentValues values;

    private WatchNextProgram(ContentValues values) { this.values = values; }

    /** False once the user removed the row from the launcher; a row without the column counts as browsable. */
    public boolean isBrowsable() {
        Integer b = values.getAsInteger(WatchNextPrograms.COLUMN_BROWSABLE);
        return b == null || b == 1;
    }

    public String getInternalProviderId() { return values.getAsString(WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID); }

    /** Values for ContentResolver.insert; the row id and the provider-owned browsable flag are left out. */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues(values);
        v.remove(WatchNextPrograms._ID);
        v.remove(WatchNextPrograms.COLUMN_BROWSABLE);
        return v;
    }

    /** The programme in the cursor's current row. */
    public static WatchNextProgram fromCursor(Cursor cursor) {
        ContentValues v = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, v);
        return new WatchNextProgram(v);
    }

    public static final class Builder {
        private final ContentValues v = new ContentValues();

        private Builder put(String column, Object value) {
            if (value instanceof Integer i) v.put(column, i);
            else if (value instanceof Long l) v.put(column, l);
            else v.put(column, value == null ? null : value.toString());
            return this;
        }

        public Builder setType(int type) { return put(WatchNextPrograms.COLUMN_TYPE, type); }
        public Builder setWatchNextType(int type) { return put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, type); }
        public Builder setLastEngagementTimeUtcMillis(long ms) { return put(WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, ms); }
        public Builder setLastPlaybackPositionMillis(int ms) { return put(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, ms); }
        public Builder setDurationMillis(int ms) { return put(WatchNextPrograms.COLUMN_DURATION_MILLIS, ms); }
        public Builder setTitle(String title) { return put(WatchNextPrograms.COLUMN_TITLE, title); }
        public Builder setEpisodeTitle(String title) { return put(WatchNextPrograms.COLUMN_EPISODE_TITLE, title); }
        public Builder setPosterArtUri(Uri uri) { return put(WatchNextPrograms.COLUMN_POSTER_ART_URI, uri); }
        public Builder setPosterArtAspectRatio(int ratio) { return put(WatchNextPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio); }
        public Builder setIntentUri(Uri uri) { return put(WatchNextPrograms.COLUMN_INTENT_URI, uri); }
        public Builder setInternalProviderId(String id) { return put(WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, id); }

        public WatchNextProgram build() { return new WatchNextProgram(new ContentValues(v)); }
    }
}
