/*
 * Draws the body of a poster card inside a column: a 2:3 artwork box with overlays, followed by
 * the title. The box draws the image or a fallback icon first, then an optional rating badge in
 * the top-right corner, then an optional progress line along the bottom, so later items paint over
 * the artwork. The title styling depends on isTouch(): touch screens get a fixed two-line
 * ellipsized label, and other screens get a MarqueeText.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.util.Locale

@Composable
internal fun ColumnScope.PosterCardContent(
    title: String,
    image: String?,
    rating: Double,
    progress: Float?
) {
    val shape = RectangleShape
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(2f / 3f)
            .background(Surface2, shape),
        contentAlignment = Alignment.TopStart
    ) {
        // Without an image URL the box keeps its Surface2 background and shows a centred
        // placeholder icon; its height comes from aspectRatio, so the card never collapses.
        if (image != null) {
            AsyncImage(
                model = image,
                contentDescription = title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Icon(
                AppIcons.Movie, null,
                Modifier
                    .align(Alignment.Center)
                    .size(36.dp),
                tint = TextFaint
            )
        }
        // A rating of zero or less hides the badge. Locale.ROOT keeps a dot as the decimal
        // separator whatever the device locale, so 7.46 shows as "★ 7.5" and 8.0 as "★ 8.0".
        if (rating > 0) {
            Text(
                "★ ${String.format(Locale.ROOT, "%.1f", rating)}",
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // A null progress draws no bar at all.
        progress?.let { p ->
            ProgressLine(p, Modifier.align(Alignment.BottomCenter))
        }
    }
    if (isTouch()) {
        // minLines = 2 reserves two lines even for short titles, so cards in the same row keep
        // equal heights.
        Text(
            title,
            Modifier.padding(horizontal = 6.dp, vertical = 5.dp),
            color = Color.White,
            fontSize = 12.sp,
            lineHeight = 15.sp,
            maxLines = 2,
            minLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    } else {
        MarqueeText(
            title,
            Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            fontSize = 13.sp
        )
    }
}
