/*
 * Decides how media loads retry: at least four retries per loadable, with a fixed delay schedule.
 * Returning `C.TIME_UNSET` makes the error fatal instead of retried.
 */
package com.drabenex.player.player

import androidx.media3.common.C
import androidx.media3.common.ParserException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import kotlin.math.min

/**
 * Bounded retry policy.
 * HTTP 4xx responses and malformed/unsupported media (ParserException) are not retried;
 * other errors retry after 500 ms per failed attempt, capped at 2 s.
 */
internal class RetryPolicy : DefaultLoadErrorHandlingPolicy() {
    override fun getMinimumLoadableRetryCount(trackType: Int): Int = 4

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val e = loadErrorInfo.exception
        val hard4xx =
            e is HttpDataSource.InvalidResponseCodeException && e.responseCode in 400..499
        val unrecoverable = e is ParserException
        return if (hard4xx || unrecoverable) C.TIME_UNSET
        else min(loadErrorInfo.errorCount * 500L, 2000L)
    }
}
