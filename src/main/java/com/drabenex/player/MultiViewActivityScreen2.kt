/*
 * Draws the multi-view screen in two parts chosen by part: 0 lays out the tiles, top bar and
 * optional picker inside a BoxWithConstraints, and any other value draws the bar's column of
 * title, screen-count chips, connection warning and hints. Part 0 scales each fractional rect from
 * MultiViewActivity.layout by the box's maximum width and height, so the tiles fill the area for
 * the current screen count. Chip clicks build an action-4 handler that passes the chip's count to
 * changeScreens, while the chip styling reads barChoice for focus and screens for the current
 * choice.
 */
package com.drabenex.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.TextDim

class MultiViewActivityScreen2(
    val activity: MultiViewActivity,
    val part: Int
) {

    @Composable
    operator fun invoke(scope: Any) {
        when (part) {
            0 -> {
                // The cast requires part 0 to be invoked with a BoxWithConstraints content scope;
                // any other scope throws ClassCastException.
                val box = scope as BoxWithConstraintsScope
                val maxWidth = box.maxWidth
                val maxHeight = box.maxHeight
                // Each layout rect holds fractions of the available size: x, y, width, height
                MultiViewActivity.layout(activity.screens).forEachIndexed { index, rect ->
                    activity.Tile(
                        index,
                        Modifier
                            .offset(maxWidth * rect[0], maxHeight * rect[1])
                            .size(maxWidth * rect[2], maxHeight * rect[3])
                            .padding(3.dp)
                    )
                }
                // Drawn after the tiles so the bar paints over them; align is only available in
                // the box scope, hence with(box).
                activity.TopBar(with(box) { Modifier.align(Alignment.TopCenter) })
                // The picker shows only while picking holds a slot index, and coming last it
                // paints over both tiles and bar.
                activity.picking?.let { activity.Picker(it) }
            }
            else -> {
                // The border is a 2 dp red outline while barChoice is set, and a zero-width
                // transparent one otherwise.
                Column(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .background(Color.Black.copy(alpha = 0.75f), RoundedCornerShape(14.dp))
                        .border(
                            if (activity.barChoice != null) 2.dp else 0.dp,
                            if (activity.barChoice != null) Red else Color.Transparent,
                            RoundedCornerShape(14.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            stringResource(R.string.lara_multiview),
                            modifier = Modifier.padding(end = 6.dp),
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // One chip per offered count; the count doubles as the index handed to the
                        // action, so action 4 calls changeScreens(count).
                        for (count in 2..4) {
                            val focused = activity.barChoice == count
                            // Keyed on activity and count, the handler instance is kept across
                            // recompositions instead of being rebuilt each time.
                            val onClick = remember(activity, count) {
                                MultiViewActivityExternalSyntheticLambda6(activity, count, 4)
                            }
                            // canFocus = false keeps the chips out of focus traversal, so their
                            // highlight follows barChoice rather than real focus, while they stay
                            // clickable.
                            Text(
                                stringResource(R.string.lara_multiview_screens, count),
                                modifier = Modifier
                                    .graphicsLayer {
                                        // graphicsLayer scaling grows the focused chip by 10
                                        // percent without changing its layout size, so
                                        // neighbouring chips do not shift.
                                        val scale = if (focused) 1.1f else 1f
                                        scaleX = scale
                                        scaleY = scale
                                    }
                                    .background(
                                        if (focused) {
                                            // Focus outranks the current choice: with barChoice 3
                                            // and screens 2, chip 3 is white with black text and
                                            // chip 2 is red with white bold text.
                                            Color.White
                                        } else if (count == activity.screens) {
                                            Red
                                        } else {
                                            Color.White.copy(alpha = 0.12f)
                                        },
                                        RoundedCornerShape(14.dp)
                                    )
                                    .focusProperties { canFocus = false }
                                    .clickable(onClick = onClick)
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                                color = if (focused) Color.Black else Color.White,
                                fontSize = 12.sp,
                                fontWeight = if (count == activity.screens) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                    // For example, allowedConnections 2 and screens 3 shows the warning with 2 and
                    // 3 substituted into mv_conn_warning.
                    if (activity.screens > MultiViewActivity.allowedConnections) {
                        Text(
                            stringResource(
                                R.string.mv_conn_warning,
                                MultiViewActivity.allowedConnections,
                                activity.screens
                            ),
                            color = Color(0xFFFFB74D),
                            fontSize = 11.sp
                        )
                    }
                    // The two hint strings are joined with a spaced middle dot into one line.
                    Text(
                        stringResource(R.string.lara_multiview_screens_hint) + "  \u00b7  " +
                            stringResource(R.string.lara_multiview_hint),
                        color = TextDim,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}
