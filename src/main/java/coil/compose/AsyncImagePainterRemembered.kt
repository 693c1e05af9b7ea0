/*
 * Drives an AsyncImagePainter from a snapshot flow. Each emitted request is rebuilt with the
 * painter as its target and with defaults filled in for size, scale and precision. It is then
 * executed on the painter's RealImageLoader, and the result becomes a Success or Error state that
 * AsyncImagePainterCollector receives. mapLatest cancels an unfinished load when a newer request
 * arrives.
 */
package coil.compose

import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.layout.ContentScale

import coil.RealImageLoader
import coil.decode.BitmapFactoryDecoderLambda
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Precision
import coil.size.Scale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.mapLatest

class AsyncImagePainterRemembered(
    private val painter: AsyncImagePainter
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun collectRequests(scope: CoroutineScope) {
        snapshotFlow(BitmapFactoryDecoderLambda(1, painter))
            .mapLatest { value ->
                val request = value as ImageRequest
                // The cast requires the painter's loader to be a RealImageLoader; any other
                // implementation throws here.
                val imageLoader = painter.imageLoader as RealImageLoader
                val builder = request.newBuilder()
                    .target(AsyncImagePainterTarget(painter))
                val defined = request.defined
                // The painter target supplies the size only when the request left it unset.
                if (defined.sizeResolver == null) {
                    builder.size(AsyncImagePainterTarget(painter))
                }
                if (defined.scale == null) {
                    val contentScale = painter.contentScale
                    // Fit and Inside keep the whole image visible; anything else fills the bounds.
                    builder.scale(
                        if (contentScale != ContentScale.Fit && contentScale != ContentScale.Inside) Scale.FILL else Scale.FIT
                    )
                }
                // Any precision other than EXACT, including AUTOMATIC, is relaxed to INEXACT.
                if (defined.precision != Precision.EXACT) {
                    builder.precision(Precision.INEXACT)
                }
                // An error result keeps its optional drawable, so the Error state may carry no
                // painter.
                when (val result = imageLoader.execute(builder.build())) {
                    is SuccessResult -> AsyncImagePainter.State.Success(painter.toPainter(result.drawable), result)
                    is ErrorResult -> AsyncImagePainter.State.Error(result.drawable?.let { painter.toPainter(it) }, result)
                }
            }
            .collect(
                AsyncImagePainterCollector(painter)
            )
    }
}
