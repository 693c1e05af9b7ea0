/*
 * Checks RetryPolicy by giving it hand-built LoadErrorInfo values. Network resets and server
 * errors get a delay that grows with the attempt count. A 404 and malformed media get
 * C.TIME_UNSET, so they are not retried.
 */
package com.drabenex.player.player

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.ParserException
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetryPolicyTest {
    private val policy = RetryPolicy()

    /**
     * Wraps an error as the given numbered failed attempt at loading a fixed live URL; only the
     * error and the count differ between cases.
     */
    private fun info(e: IOException, count: Int) = LoadErrorInfo(
        LoadEventInfo(0, DataSpec(Uri.parse("http://127.0.0.1/live/1.ts")), 0),
        MediaLoadData(C.DATA_TYPE_MEDIA), e, count,
    )

    private fun http(code: Int) = HttpDataSource.InvalidResponseCodeException(
        code, null, null, emptyMap(), DataSpec(Uri.parse("http://127.0.0.1/live/1.ts")), ByteArray(0),
    )

    @Test
    fun retriesNetworkErrorsWithGrowingCappedDelay_butNotClientErrorsOrBadMedia() {
        // Expected delays by attempt: attempt 1 waits 500 ms, attempt 3 (a 503) waits 1500 ms, and
        // attempt 9 is held at 2000 ms.
        assertEquals(4, policy.getMinimumLoadableRetryCount(C.TRACK_TYPE_VIDEO))
        assertEquals(500L, policy.getRetryDelayMsFor(info(IOException("reset"), 1)))
        assertEquals(1500L, policy.getRetryDelayMsFor(info(http(503), 3)))
        assertEquals(2000L, policy.getRetryDelayMsFor(info(IOException("reset"), 9)))
        assertEquals(C.TIME_UNSET, policy.getRetryDelayMsFor(info(http(404), 1)))
        assertEquals(C.TIME_UNSET, policy.getRetryDelayMsFor(info(ParserException.createForMalformedContainer("bad", null), 1)))
    }
}
