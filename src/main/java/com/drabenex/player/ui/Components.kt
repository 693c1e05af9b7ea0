/*
 * The shared building blocks of every screen: the focusable card all lists are made of (FocusCard,
 * with its poster, wide, channel and media variants), buttons, rails, text pieces (marquee title,
 * badge, count, progress line), message, loading and error boxes, the small category-edit buttons,
 * the app's icon sets, and the layout questions screens ask (isPhone, isTouch, isDense, screenPad).
 * TV first: every control is reachable with the D-pad and shows focus plainly (a red outline and a
 * slight zoom), and text is light on the dark background. The layout answers come from the locals
 * ProvideLayout publishes (LayoutKt.kt).
 */
package com.drabenex.player.ui

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.drabenex.player.R
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.UpdateNotice
import com.drabenex.player.data.XtreamApi
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── Layout questions ──

/** True when the phone layout is in use (the layout setting or the detected device says so). */
@Composable
fun isPhone(): Boolean = !LocalTvLayout.current

/** True when the device is used by touch rather than a remote. */
@Composable
fun isTouch(): Boolean = LocalTouch.current

/** True on short screens, where lists pack their rows tighter. */
@Composable
fun isDense(): Boolean = LocalShortScreen.current

/** Side margin of a screen's content: a TV keeps clear of the overscan edge, a phone less so. */
val screenPad: Dp
    @Composable get() = if (isPhone()) 14.dp else 40.dp

/** Shape of the app's text fields. */
val FieldShape: Shape = RoundedCornerShape(10.dp)

/** True inside the content of a [FocusCard] while that card has focus. */
val LocalCardFocused = compositionLocalOf { false }

/** Keyboard options that leave the on-screen keyboard closed until the field is chosen (D-pad friendly). */
fun KeyboardOptions.onDemand(): KeyboardOptions = copy(showKeyboardOnFocus = false)

// ── Icons ──

/** The icons the app draws, in one place. */
object AppIcons {
    val Movie: ImageVector get() = Icons.Filled.Movie
    val Tv: ImageVector get() = Icons.Filled.Tv
    val Phone: ImageVector get() = Icons.Filled.PhoneAndroid
    val Visible: ImageVector get() = Icons.Filled.Visibility
    val Hidden: ImageVector get() = Icons.Filled.VisibilityOff
    val Lock: ImageVector get() = Icons.Filled.Lock
    val LockOpen: ImageVector get() = Icons.Filled.LockOpen
    val Replay: ImageVector get() = Icons.Filled.Replay
    val FilterList: ImageVector get() = Icons.Filled.FilterList
}

/** The glyphs of the action buttons on the detail screens. */
object Glyphs {
    val Play: ImageVector get() = Icons.Filled.PlayArrow
    val Replay: ImageVector get() = Icons.Filled.Replay
}

// ── Focus ──

/**
 * Focus highlight for any focusable element: while focused it grows by 7% and gets a white
 * outline of [shape]; with reduced motion it does not grow. Put it before the element's click
 * handler. (FocusHighlightLambda.kt holds the same body as focusHighlightFactory.)
 */
fun Modifier.focusHighlight(shape: Shape = CircleShape): Modifier = composed {
    var focused by remember { mutableStateOf(false) }
    val reduceMotion = Library.reduceMotion
    val scale by animateFloatAsState(
        if (focused && !reduceMotion) 1.07f else 1f,
        if (reduceMotion) snap() else tween(120),
        label = "focus",
    )
    onFocusChanged { focused = it.isFocused }
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .border(3.dp, if (focused) Color.White else Color.Transparent, shape)
}

/**
 * The app's focusable card: a rounded [containerColor] panel that zooms a little and shows a red
 * outline while focused; [selected] keeps a fainter red outline on it. OK/Enter or a tap runs
 * [onClick]. [content] reads the focus through [LocalCardFocused]. With [padded] the content sits
 * inside the outline; without it the content (a video, say) runs to the card's edges.
 */
@Composable
fun FocusCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    cornerRadius: Dp = 12.dp,
    containerColor: Color = Surface1,
    padded: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    val focused = remember { mutableStateOf(false) }
    val reduceMotion = Library.reduceMotion
    val scale by animateFloatAsState(
        if (focused.value && !reduceMotion) 1.05f else 1f,
        if (reduceMotion) snap() else tween(120),
        label = "card",
    )
    val shape = RoundedCornerShape(cornerRadius)
    val outline = when {
        focused.value -> Red
        selected -> Red.copy(alpha = 0.5f)
        else -> Color.Transparent
    }
    Column(
        modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clip(shape)
            .background(if (focused.value && containerColor == Surface1) Surface2 else containerColor, shape)
            .border(2.dp, outline, shape)
            .onFocusChanged { focused.value = it.isFocused }
            .clickable(onClick = onClick)
            .then(if (padded) Modifier.padding(2.dp) else Modifier),
    ) {
        CompositionLocalProvider(LocalCardFocused provides focused.value) { content() }
    }
}

// ── Buttons ──

/** The main action of a screen: a red pill with an optional icon before the bold label. */
@Composable
fun RedButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    Button(
        onClick,
        modifier.focusHighlight(),
        colors = ButtonDefaults.buttonColors(containerColor = Red, contentColor = Color.White),
    ) { RedButtonContent(icon, text) }
}

/** A secondary action: an outlined pill with an optional icon before the label. */
@Composable
fun GhostButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    OutlinedButton(
        onClick,
        modifier.focusHighlight(),
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.3f)),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
    ) { OutlinedButtonContent(icon, text) }
}

/** A detail-screen action: the red button when [primary], else the outlined one. */
@Composable
fun ActionBtn(label: String, glyph: ImageVector, primary: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    if (primary) RedButton(label, onClick, modifier, glyph) else GhostButton(label, onClick, modifier, glyph)
}

/** A row of action buttons, [spacing] apart, that scrolls sideways when it does not fit. */
@Composable
fun ActionRow(modifier: Modifier = Modifier, spacing: Dp = 10.dp, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** A round icon button with the focus highlight, for the small edit controls below. */
@Composable
private fun SmallIconButton(icon: ImageVector, label: String, tint: Color, onClick: () -> Unit) {
    IconButton(onClick, Modifier.focusHighlight(CircleShape).size(36.dp)) {
        Icon(icon, label, Modifier.size(20.dp), tint = tint)
    }
}

/** Locks or unlocks a category behind the PIN; red while locked. */
@Composable
fun LockButton(locked: Boolean, onClick: () -> Unit) {
    SmallIconButton(
        if (locked) AppIcons.Lock else AppIcons.LockOpen,
        stringResource(if (locked) R.string.pin_unlock else R.string.pin_lock),
        if (locked) Red else TextDim,
        onClick,
    )
}

/** Hides or shows a category; dim while hidden. */
@Composable
fun HideButton(hidden: Boolean, onClick: () -> Unit) {
    SmallIconButton(
        if (hidden) AppIcons.Hidden else AppIcons.Visible,
        stringResource(if (hidden) R.string.cat_show else R.string.cat_hide),
        if (hidden) TextFaint else Color.White,
        onClick,
    )
}

/** Two arrows that move an item one place back (-1) or on (+1), up/down when [vertical], else left/right. */
@Composable
fun MoveButtons(vertical: Boolean, onMove: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        SmallIconButton(
            if (vertical) Icons.Filled.ArrowUpward else Icons.Filled.ArrowBack,
            stringResource(R.string.cat_move_back), Color.White,
        ) { onMove(-1) }
        SmallIconButton(
            if (vertical) Icons.Filled.ArrowDownward else Icons.Filled.ArrowForward,
            stringResource(R.string.cat_move_on), Color.White,
        ) { onMove(1) }
    }
}

/** A checkbox with the consent line of the login form; the whole row toggles. */
@Composable
fun ConsentCheck(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier
            .focusHighlight(RoundedCornerShape(8.dp))
            .toggleable(checked, role = Role.Checkbox, onValueChange = onCheckedChange)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked, null, colors = CheckboxDefaults.colors(checkedColor = Red, uncheckedColor = TextDim))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.login_consent), color = Color.White, fontSize = 13.sp)
    }
}

// ── Text pieces ──

/**
 * One line of text that scrolls sideways when it does not fit, while the enclosing card has focus
 * or always with [scriptedScroll]; otherwise it ends in an ellipsis.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MarqueeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    scriptedScroll: Boolean = false,
) {
    val scroll = scriptedScroll || LocalCardFocused.current
    Text(
        text,
        if (scroll) modifier.basicMarquee(iterations = Int.MAX_VALUE) else modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        maxLines = 1,
        softWrap = false,
        overflow = if (scroll) TextOverflow.Clip else TextOverflow.Ellipsis,
    )
}

/** A thin bar filled in red to [progress] (0..1) over a faint track. */
@Composable
fun ProgressLine(progress: Float, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().height(3.dp).background(Color.White.copy(alpha = 0.2f))) {
        Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).fillMaxHeight().background(Red))
    }
}

/** A small label on a coloured tag, such as LIVE or REPLAY. */
@Composable
fun Badge(text: String, color: Color = Red) {
    Text(
        text,
        Modifier.background(color, RoundedCornerShape(4.dp)).padding(horizontal = 5.dp, vertical = 1.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}

/** The number of items in a category, as a small pill; red for the selected category. */
@Composable
fun CategoryCount(count: Int, selected: Boolean, modifier: Modifier = Modifier) {
    Text(
        count.toString(),
        modifier.background(if (selected) Red else Surface2, CircleShape).padding(horizontal = 7.dp, vertical = 1.dp),
        color = if (selected) Color.White else TextDim,
        fontSize = 11.sp,
        maxLines = 1,
    )
}

/** The small lock shown beside a PIN-locked category. */
@Composable
fun LockMark(modifier: Modifier = Modifier) {
    Icon(AppIcons.Lock, null, modifier.size(14.dp), tint = TextDim)
}

/** A screen's heading, with optional [actions] at its right end. */
@Composable
fun ScreenTitle(title: String?, modifier: Modifier = Modifier, actions: (@Composable RowScope.() -> Unit)? = null) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            title.orEmpty(),
            Modifier.weight(1f),
            color = Color.White,
            fontSize = if (isDense()) 20.sp else 24.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        actions?.invoke(this)
    }
}

// ── Boxes ──

/** A dim message centred in the space given, e.g. for an empty list. */
@Composable
fun MessageBox(text: String, modifier: Modifier = Modifier) {
    Box(modifier.padding(24.dp), contentAlignment = Alignment.Center) {
        Text(text, color = TextDim, fontSize = 15.sp, textAlign = TextAlign.Center)
    }
}

/** A red spinner centred in the space given, while something loads. */
@Composable
fun LoadingBox(modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(32.dp), color = Red, strokeWidth = 3.dp)
    }
}

/**
 * A failed load: the error's message and a Retry button, which takes focus on a remote. When the
 * network comes back the box retries by itself (LoadErrorNetworkCallback, 1.5 s later).
 */
@Composable
fun LoadErrorBox(error: Throwable, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    val retryFocus = remember { FocusRequester() }
    val view = LocalView.current
    val context = LocalContext.current
    val retry = rememberUpdatedState(onRetry)
    LaunchedEffect(error) { focusRetryIfNotTouch(view, retryFocus) }
    DisposableEffect(Unit) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val done = Ref.BooleanRef()
        val callback = LoadErrorNetworkCallback(Handler(Looper.getMainLooper()), done, retry)
        runCatching { cm?.registerDefaultNetworkCallback(callback) }
        onDispose {
            done.element = true
            runCatching { cm?.unregisterNetworkCallback(callback) }
        }
    }
    Column(modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(Icons.Filled.Warning, null, Modifier.size(32.dp), tint = Red)
        Spacer(Modifier.height(10.dp))
        Text(
            error.message?.takeIf { it.isNotBlank() } ?: stringResource(R.string.card_network_error_unknown),
            color = Color.White, fontSize = 15.sp, textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(14.dp))
        RedButton(stringResource(R.string.lerr_retry), onRetry, Modifier.focusRequester(retryFocus), Icons.Filled.Replay)
    }
}

/** A notice about a known problem of the running version, shown in the update dialog. */
@Composable
fun NoticeBox(notice: UpdateNotice.Notice) {
    val text = notice.message?.takeIf { it.isNotBlank() } ?: stringResource(
        if (notice.kind == UpdateNotice.Kind.CRASHED) R.string.upd_notice_crashed else R.string.upd_notice_risk,
        notice.fixedIn,
    )
    Text(
        text,
        Modifier.fillMaxWidth().background(Red.copy(alpha = 0.15f), RoundedCornerShape(8.dp)).padding(10.dp),
        color = Color.White,
        fontSize = 13.sp,
    )
}

// ── Rails and cards ──

/** A titled row of cards that scrolls sideways; [content] adds the items. */
@Composable
fun Rail(title: String, content: LazyListScope.() -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        Text(
            title,
            Modifier.padding(start = screenPad, end = screenPad, top = 8.dp),
            color = Color.White,
            fontSize = if (isDense()) 15.sp else 17.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        RailContent(content, isPhone())
    }
}

/** A 2:3 poster card with title, optional rating badge and progress line (PosterCardContent). */
@Composable
fun PosterCard(
    title: String,
    image: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    rating: Double = 0.0,
    progress: Float? = null,
) {
    FocusCard(onClick, modifier.width(if (isPhone()) 112.dp else 140.dp), cornerRadius = 8.dp, padded = false) {
        PosterCardContent(title, image, rating, progress)
    }
}

/** A 16:9 card: artwork with an optional progress line, then the title and an optional one-line subtitle. */
@Composable
fun WideCard(
    title: String,
    subtitle: String?,
    image: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    progress: Float? = null,
) {
    FocusCard(onClick, modifier.width(if (isPhone()) 220.dp else 280.dp), cornerRadius = 8.dp, padded = false) {
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Surface2)) {
            image?.let { AsyncImage(it, title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
            progress?.let { ProgressLine(it, Modifier.align(Alignment.BottomCenter)) }
        }
        Column(Modifier.padding(vertical = 8.dp, horizontal = 10.dp)) {
            MarqueeText(title)
            subtitle?.let { Text(it, color = TextDim, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
        }
    }
}

/** A poster card for a movie or a series; when not [enabled] (locked) it is dimmed and does nothing. */
@Composable
fun MediaCard(item: Any, image: String? = null, enabled: Boolean = true, onClick: () -> Unit) {
    val (title, poster, rating) = when (item) {
        is Movie -> Triple(item.name, item.poster, item.rating)
        is Series -> Triple(item.name, item.cover, item.rating)
        else -> Triple(item.toString(), null, 0.0)
    }
    PosterCard(title, image ?: poster, if (enabled) onClick else ({}), Modifier.alpha(if (enabled) 1f else 0.4f), rating)
}

/** A channel's logo fitted into the space given, or its name on a plain panel when it has none. */
@Composable
fun ChannelLogo(channel: Channel?, modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        if (channel?.logo != null) {
            AsyncImage(channel.logo, channel.name, Modifier.matchParentSize(), contentScale = ContentScale.Fit)
        } else {
            Text(
                channel?.name.orEmpty(),
                color = TextDim,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** A channel card: logo, name, and the programme on air now with its progress. */
@Composable
fun ChannelCard(api: XtreamApi, channel: Channel, onClick: () -> Unit) {
    val now = produceState<EpgEntry?>(null, channel.id) {
        value = runCatching { withContext(Dispatchers.IO) { api.shortEpg(channel) } }.getOrNull()?.firstOrNull { it.isNow() }
    }.value
    FocusCard(onClick, Modifier.width(if (isPhone()) 160.dp else 200.dp), cornerRadius = 8.dp, padded = false) {
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Surface2)) {
            ChannelLogo(channel, Modifier.matchParentSize().padding(14.dp))
            now?.let { ProgressLine(it.progress(System.currentTimeMillis()), Modifier.align(Alignment.BottomCenter)) }
        }
        Column(Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
            MarqueeText(channel.name, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(now?.title.orEmpty(), color = TextDim, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
