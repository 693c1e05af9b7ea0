/*
 * Stand-in for the unserved androidx.tvprovider library (TvContractCompat): only the members the app
 * calls, with the Android TV provider's own URI and values from android.media.tv.TvContract.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentUris;
import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {
    private TvContractCompat() { }

    /** content://android.media.tv/watch_next_program/ID */
    public static Uri buildWatchNextProgramUri(long watchNextProgramId) {
        return ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, watchNextProgramId);
    }

    public interface PreviewProgramColumns {
        int TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE;
        int TYPE_TV_SERIES = TvContract.PreviewPrograms.TYPE_TV_SERIES;
        int TYPE_TV_EPISODE = TvContract.PreviewPrograms.TYPE_TV_EPISODE;
        int ASPECT_RATIO_16_9 = TvContract.PreviewPrograms.ASPECT_RATIO_16_9;
        int ASPECT_RATIO_2_3 = TvContract.PreviewPrograms.ASPECT_RATIO_2_3;
    }

    public static final class WatchNextPrograms implements PreviewProgramColumns {
        private WatchNextPrograms() { }
        /**
         * This stub reads the URI from the platform's TvContract, which exists only from API level
         * 26, whereas the androidx library builds the same URI itself.
         */
        public static final Uri CONTENT_URI = TvContract.WatchNextPrograms.CONTENT_URI;
        public static final int WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;
        public static final int WATCH_NEXT_TYPE_WATCHLIST = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_WATCHLIST;
    }
}
