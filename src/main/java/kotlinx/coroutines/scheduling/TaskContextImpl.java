/*
 * Serves two roles from a single integer, taskMode. As an animation spec, it is a pure delay with
 * zero duration: it holds the initial value until taskMode milliseconds have passed, then snaps to
 * the target, and it passes the velocity through unchanged. As a load error policy, it chooses
 * retry counts, retry delays and fallback actions for media loads from the failure's exception
 * type and HTTP status.
 */
package kotlinx.coroutines.scheduling;

import androidx.compose.animation.core.AnimationVector;
import androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec;
import androidx.media3.common.C;
import androidx.media3.common.ParserException;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.HttpDataSource.CleartextNotPermittedException;
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackOptions;
import androidx.media3.exoplayer.upstream.Loader.LoadErrorAction;
import androidx.media3.exoplayer.upstream.Loader.UnexpectedLoaderException;

import com.drabenex.player.player.LiveRelay.Failure;

import java.io.FileNotFoundException;
import java.io.IOException;

public class TaskContextImpl implements VectorizedDurationBasedAnimationSpec {

    public final int taskMode;

    public TaskContextImpl(int taskMode) {
        this.taskMode = taskMode;
    }

    public TaskContextImpl() {
        // The stored -1 tells getMinimumLoadableRetryCount to pick its count by data type.
        this.taskMode = -1;
    }

    public static LoadErrorAction getFallbackSelectionFor(FallbackOptions fallbackOptions, Failure failure) {
        IOException error = failure.error;
        if (error instanceof InvalidResponseCodeException) {
            int responseCode = ((InvalidResponseCodeException) error).responseCode;
            // Only these statuses lead to a fallback; any other status, or an error that is not an
            // HTTP response error, returns null.
            if (responseCode == 403 || responseCode == 404 || responseCode == 410 || responseCode == 416 || responseCode == 500 || responseCode == 503) {
                // Type 1 is preferred over type 2 when both are available, and each is paired with
                // its own duration (300000 ms versus 60000 ms).
                if (fallbackOptions.isFallbackAvailable(1)) {
                    return new LoadErrorAction(300000L, 1);
                }
                if (fallbackOptions.isFallbackAvailable(2)) {
                    return new LoadErrorAction(60000L, 2);
                }
            }
        }
        return null;
    }

    @Override
    public int getDelayMillis() {
        return this.taskMode;
    }

    @Override
    public int getDurationMillis() {
        return 0;
    }

    @Override
    public long getDurationNanos(AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        // The duration equals the delay converted from milliseconds to nanoseconds; for example,
        // taskMode 250 gives 250000000.
        return getDelayMillis() * 1000000L;
    }

    @Override
    public AnimationVector getEndVelocity(AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return initialVelocity;
    }

    public int getMinimumLoadableRetryCount(int dataType) {
        int mode = this.taskMode;
        // Example: taskMode -1 gives 6 for dataType 7 and 3 for any other type, while taskMode 2
        // gives 2 for every type.
        return mode == -1 ? dataType == 7 ? 6 : 3 : mode;
    }

    // Fatal errors are not retried; others back off linearly, capped at 5 seconds.
    public long getRetryDelayMsFor(Failure failure) {
        Throwable error = failure.error;
        if (error instanceof ParserException) {
            return C.TIME_UNSET;
        }
        if ((error instanceof FileNotFoundException) || (error instanceof CleartextNotPermittedException) || (error instanceof UnexpectedLoaderException)) {
            return C.TIME_UNSET;
        }
        // The whole cause chain is walked, so a DataSourceException with reason 2008 that is
        // wrapped inside other exceptions still stops the retries.
        while (error != null) {
            if ((error instanceof DataSourceException) && ((DataSourceException) error).reason == 2008) {
                return C.TIME_UNSET;
            }
            error = error.getCause();
        }
        // Example: code 1 gives 0 ms, code 3 gives 2000 ms, and code 6 or higher is capped at 5000
        // ms.
        return Math.min((failure.code - 1) * 1000, 5000);
    }

    @Override
    public AnimationVector getValueFromNanos(long playTimeNanos, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        // The comparison is strict, so at exactly taskMode milliseconds the target value is
        // already returned.
        return (playTimeNanos < this.taskMode * 1000000L) ? initialValue : targetValue;
    }

    @Override
    public AnimationVector getVelocityFromNanos(long playTimeNanos, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return initialVelocity;
    }

    @Override
    public boolean isInfinite() {
        return false;
    }
}
