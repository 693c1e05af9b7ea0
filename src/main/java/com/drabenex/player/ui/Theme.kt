/*
 * Defines the app's dark palette and Material colour scheme, plus composable wrappers that apply
 * it. AppTheme and PlayerTheme both install the scheme, force left-to-right layout through
 * LtrLayout and emit PinGate.Host after the content. AppTheme also paints a full-screen layered
 * background chosen by Library.reduceMotion.
 */
package com.drabenex.player.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.drabenex.player.data.Library

/** The app's dark palette. */
val Bg = Color(0xFF0D0D10)
val Surface1 = Color(0xFF18181D)
val Surface2 = Color(0xFF24242B)
val Red = Color(0xFFE30613)
val TextDim = Color.White.copy(alpha = 0.6f)
val TextFaint = Color.White.copy(alpha = 0.35f)
/** Colour of typed text in the app's own fields. */
val TextColor = Color.White

/** The palette under role names, for code outside this package. */
object AppColors {
    /** The brand red that marks focus and selection. */
    val Accent = Red
}

/**
 * Brand red serves as both primary and secondary, and the outline is white at 25% alpha.
 */
val colors = darkColorScheme(
    primary = Red,
    onPrimary = Color.White,
    secondary = Red,
    background = Bg,
    onBackground = Color.White,
    surface = Surface1,
    onSurface = Color.White,
    surfaceVariant = Surface2,
    onSurfaceVariant = TextDim,
    outline = Color.White.copy(alpha = 0.25f)
)

/** App-wide theme: dark scheme, layered background and a forced LTR layout. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors) {
        LtrLayout {
            // Layered background: base gradient with a red and a purple accent glow.
            // With reduced motion only the flat background colour is drawn.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .drawBehind {
                        // The flag is read inside the draw lambda, so it is checked on each draw
                        // rather than once at composition.
                        if (Library.reduceMotion) {
                            drawRect(Bg)
                        } else {
                            drawRect(Brush.verticalGradient(listOf(Color(0xFF14111A), Bg, Color(0xFF09090C))))
                            // Both glow radii scale from the longer side. For a 1920x1080 screen m
                            // is 1920, so the red glow is centred at x 230.4 on the top edge with
                            // radius 1440.
                            val m = maxOf(size.width, size.height)
                            drawRect(Brush.radialGradient(listOf(Red.copy(alpha = 0.16f), Color.Transparent),
                                Offset(size.width * 0.12f, 0f), radius = m * 0.75f))
                            drawRect(Brush.radialGradient(listOf(Color(0xFF3B2C8C).copy(alpha = 0.22f), Color.Transparent),
                                Offset(size.width, size.height), radius = m * 0.7f))
                        }
                    },
                contentAlignment = Alignment.TopStart
            ) {
                content()
                // As the later child of the Box, the PIN host draws above the screen content.
                PinGate.Host()
            }
        }
    }
}

@Composable
fun LtrLayout(content: @Composable () -> Unit) {
    // Overrides the layout direction so right-to-left locales still lay out left to right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) { content() }
}

@Composable
fun PlayerTheme(content: @Composable () -> Unit) {
    // Unlike AppTheme, there is no background Box, so nothing is painted behind the content.
    MaterialTheme(colorScheme = colors) {
        LtrLayout {
            content()
            PinGate.Host()
        }
    }
}
