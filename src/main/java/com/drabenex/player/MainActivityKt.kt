/*
 * Top-level Compose UI: App shows onboarding until an XtreamApi client exists, then hands it to
 * Shell, and drops the client again when the session is revoked or the user logs out. Shell owns
 * the selected tab, a stack of child screens pushed through Nav and a history of previously
 * selected tabs. It saves the tab and the history to shared preferences and sends Back through
 * them in order. It lays the tab content out beside a side rail on TV or above a bottom bar on
 * phones. Small effect-only composables tie login checking, resume and pending-channel playback to
 * the client's lifetime.
 */
package com.drabenex.player

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.data.ActivityPing
import com.drabenex.player.data.LaraApi
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.SessionTask
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.LayoutMode
import com.drabenex.player.ui.LocalShortScreen
import com.drabenex.player.ui.LocalTvLayout
import com.drabenex.player.ui.NewEpisodeWatcher
import com.drabenex.player.ui.PinGate
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.StartupUpdateGate
import com.drabenex.player.ui.Surface1
import com.drabenex.player.ui.safeFocusRestorer
import com.drabenex.player.ui.screens.AccountScreen
import com.drabenex.player.ui.screens.FavoritesScreen
import com.drabenex.player.ui.screens.GuideScreen
import com.drabenex.player.ui.screens.HomeScreen
import com.drabenex.player.ui.screens.LiveTvScreen
import com.drabenex.player.ui.screens.MoviesScreen
import com.drabenex.player.ui.screens.SearchScreen
import com.drabenex.player.ui.screens.SeriesScreen
import com.drabenex.player.ui.screens.SettingsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bumped to make the already-composed player re-resolve the pending channel;
 * observed by PlayPendingChannel.
 */
internal val pendingChannelTick = mutableIntStateOf(0)

/**
 * The only tabs the phone bar shows directly; BottomBar puts every other Tab entry into the More
 * menu, so adding a tab here removes it from that menu.
 */
internal val PHONE_TABS = listOf(Tab.HOME, Tab.LIVE, Tab.MOVIES, Tab.SERIES, Tab.SEARCH)

@Composable
fun App() {
    OrientationForLayout()
    // Read from Library once, on first composition; after that it changes only through the
    // Onboarding and logout callbacks below.
    val onboardingDone = remember { mutableStateOf(Library.onboardingDone) }
    // Reuse the session client, or build one for the active account once onboarding is done.
    val apiState = remember {
        // Prefers the client already held by Session; otherwise, once onboarding is done, builds
        // one for the active account and caches it in Session. With no active account the value
        // stays null and onboarding is shown.
        mutableStateOf<XtreamApi?>(
            Session.api ?: if (Library.onboardingDone) {
                Library.activeAccount()?.let { account ->
                    XtreamApi(account.creds, Library.liveFormat, Library.sp.getString(Library.k("serverTz"), null))
                        .also { Session.api = it }
                }
            } else null
        )
    }
    // Holds the revocation tick that cleared the client and is reset to null when a new account is
    // added.
    val revokedAt = remember { mutableStateOf<Int?>(null) }
    val api = apiState.value
    val revokedTick = Session.revokedTick
    // A pending account switch: the account id and its api kept in the background.
    val previous = remember { mutableStateOf<Pair<String, XtreamApi>?>(null) }
    // A revoked session drops the client so the user has to sign in again.
    LaunchedEffect(revokedTick) {
        // The tick starts at 0, so the guard keeps the first run of this effect from wiping a
        // valid client.
        if (revokedTick > 0) {
            revokedAt.value = revokedTick
            // Signed out of the account whose session was revoked, as AppRevokeEffect does: only
            // while a client is set, and a pending switch goes with it.
            if (apiState.value != null) {
                Library.activeAccountId = null
                Session.api = null
                previous.value = null
                apiState.value = null
            }
        }
    }
    StartupUpdateGate {
        // Onboarding until it is done, then login while there is no client (also after a
        // revocation or a logout), then Shell.
        AppContent(api, onboardingDone, apiState, previous)
    }
}

@Composable
fun OrientationForLayout() {
    val context = LocalContext.current
    val mode = Library.layoutModeState.value
    // Keyed on the layout mode, so orientation is only re-requested when it changes. TV layout
    // locks to sensor landscape and other modes release the lock; nothing happens if the context
    // is not an Activity.
    LaunchedEffect(mode) {
        (context as? Activity)?.requestedOrientation =
            if (mode == LayoutMode.TV) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

@Composable
fun BackgroundLogin(api: XtreamApi, onLogout: () -> Unit) {
    val pinging = remember(api) { java.util.concurrent.atomic.AtomicBoolean(false) }
    LaunchedEffect(api) {
        // Runs the login off the main thread and turns any exception into null. Only an explicit
        // false logs out, so a network failure leaves the user signed in.
        val authorized = withContext(Dispatchers.IO) { runCatching { api.login() }.getOrNull() }
        if (authorized == false) onLogout()
        // An entitled session holds the activity ping (start, then a ping every interval) while
        // this client is shown; any class id past 4 acquires.
        else if (LaraApi.isEntitled(api) && !pinging.getAndSet(true)) ActivityPing.worker.execute(SessionTask(5))
    }
    DisposableEffect(api) { onDispose { if (pinging.getAndSet(false)) ActivityPing.worker.execute(SessionTask(4)) } }
}

@Composable
fun ResumeLastPlayed(api: XtreamApi, nav: Nav) {
    // Keyed on the client, so resume runs once per client and not on every recomposition.
    LaunchedEffect(api) { nav.resumeLastPlayed(api) }
}

@Composable
fun PlayPendingChannel(api: XtreamApi, nav: Nav) {
    // Restarts when the client changes or when pendingChannelTick is bumped, so a new pending
    // channel is picked up without rebuilding the player.
    LaunchedEffect(api, pendingChannelTick.intValue) { nav.playPendingChannel(api) }
}

@Composable
internal fun Logo(size: Int) {
    Text(
        buildAnnotatedString {
            // Two spans give a two-colour wordmark: white, then the accent red.
            withStyle(SpanStyle(color = Color.White)) { append("Lara") }
            withStyle(SpanStyle(color = Red)) { append("TV") }
        },
        fontSize = size.sp, fontWeight = FontWeight.Black
    )
}

@Composable
internal fun Shell(api: XtreamApi, onLogout: () -> Unit) {
    val context = LocalContext.current
    // rememberSaveable: the selected tab survives rotation / activity recreation.
    val tabState = rememberSaveable {
        mutableStateOf(
            if (Library.resumeOnStart && !Session.freshLogin) {
                Library.sp.getString("lastTab", null)
                    ?.let { n -> Tab.entries.firstOrNull { it.name == n } } ?: Tab.HOME
            } else Tab.HOME
        )
    }
    var tab by tabState
    // Saves the selected tab's enum name on every change.
    LaunchedEffect(tab) { Library.sp.edit().putString("lastTab", tab.name).apply() }
    // Child screens opened on top of the tabs through Nav; Back pops them first.
    val childOrigins = remember { mutableStateListOf<Detail>() }
    // Tabs left behind, most recent last: each tab switch pushes the previous tab
    // so Back can walk through tab history one step at a time.
    val tabHistory = remember {
        // History is restored only when resuming a non-fresh session on a non-Home tab. Unknown
        // names, and the empty string a missing key gives, are dropped by mapNotNull, and the
        // current tab is filtered out so it is not its own back target.
        mutableStateListOf<Tab>().also { out ->
            // Not continuing an in-flight session (fresh login or user
            // started on Home) -> no history; otherwise restore across a
            // cold start so Back unwinds the previous session's nav.
            if (Library.resumeOnStart && !Session.freshLogin && tab != Tab.HOME) {
                out.addAll(Library.sp.getString("tabHistory", null).orEmpty()
                    .split(',')
                    .mapNotNull { n -> Tab.entries.firstOrNull { it.name == n } }
                    .filter { it != tab })
            }
        }
    }
    // The key includes a snapshot of the list, so the save reruns whenever the history's contents
    // change, not only when the tab does.
    LaunchedEffect(tab, tabHistory.toList()) {
        Library.sp.edit().putString("tabHistory", tabHistory.joinToString(",") { it.name }).apply()
    }
    // KIDS PROFILE: switching to a PIN-gated tab (Settings/Account) asks for the PIN
    // first; once it was entered the switch goes through.
    val kidsTabOpen = remember { Ref.BooleanRef() }
    LaunchedEffect(tab) { ShellKidsTabGuard(tabState).run() }
    // Leaving Home ends the fresh-login state, which lets tab history be restored on the next
    // start.
    LaunchedEffect(tab) { if (tab != Tab.HOME) Session.freshLogin = false }
    // If kids mode turns on while a gated tab is open, the UI falls back to Home.
    LaunchedEffect(Library.kidsMode) {
        if (Library.kidsMode && (tab == Tab.SETTINGS || tab == Tab.ACCOUNT)) tab = Tab.HOME
    }
    // Selecting the current tab does nothing. In kids mode a gated tab first goes through PinGate,
    // whose callback sets pinShown and calls selectTab again so the second pass gets through. Each
    // tab appears in the history at most once: with history [LIVE] on MOVIES, selecting LIVE
    // removes LIVE, appends MOVIES and gives [MOVIES].
    fun selectTab(t: Tab) = shellSelectTab(tabState, tabHistory, t, kidsTabOpen)
    // Nav gets callbacks to push a child screen, pop the top one, switch tabs after clearing all
    // children, and log out. It is rebuilt only when the client changes.
    val nav = remember(api) {
        Nav(
            { childOrigins.add(Detail.MovieD(it)) },
            { childOrigins.add(Detail.SeriesD(it)) },
            { t -> childOrigins.clear(); selectTab(t) },
            onLogout,
            context
        )
    }
    // These effect-only composables are keyed on the client, so each restarts whenever a new
    // client arrives.
    ResumeLastPlayed(api, nav)
    PlayPendingChannel(api, nav)
    NewEpisodeWatcher(api)
    BackgroundLogin(api, onLogout)
    val mainContentFocus = remember { FocusRequester() }
    val view = LocalView.current
    // Bumped to land focus in the main content again.
    val focusRetryTick = remember { mutableIntStateOf(0) }
    // Focus is requested only when nothing in the view holds it. runCatching absorbs the exception
    // requestFocus throws when the requester is not attached.
    LaunchedEffect(focusRetryTick.intValue) {
        if (view.findFocus() == null) runCatching { mainContentFocus.requestFocus() }
    }
    // Back: pop child screens first, then step back through tab history one
    // level at a time; with neither left, other tabs return to Home.
    BackHandler(childOrigins.isNotEmpty() || tabHistory.isNotEmpty() || tab != Tab.HOME) {
        // The handler is enabled only while there is somewhere to go back to; on Home with no
        // children and no history, Back goes to the system. Popping history does not push the
        // current tab: with history [HOME, LIVE] on MOVIES, Back shows LIVE and leaves [HOME].
        when {
            childOrigins.isNotEmpty() -> childOrigins.removeAt(childOrigins.lastIndex)
            tabHistory.isNotEmpty() -> tab = tabHistory.removeAt(tabHistory.lastIndex)
            else -> tab = Tab.HOME
        }
        // Each Back bumps the tick so focus is put back in the content if the popped screen held
        // it.
        focusRetryTick.intValue++
    }
    // Everything below, including child screens, can read Nav through LocalNav.
    CompositionLocalProvider(LocalNav provides nav) {
        val tvLayout = LocalTvLayout.current
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // The focus requester sits on the content box in both layouts, so the focus retry
            // above works on TV and on phone.
            if (tvLayout) {
                Row(Modifier.fillMaxSize()) {
                    SideRail(tab) { selectTab(it) }
                    Box(Modifier.weight(1f).fillMaxHeight().focusRequester(mainContentFocus)) {
                        AnimatedTabContent(api, tab)
                    }
                }
            } else {
                Column(Modifier.fillMaxSize()) {
                    Box(Modifier.weight(1f).fillMaxWidth().focusRequester(mainContentFocus)) {
                        AnimatedTabContent(api, tab)
                    }
                    BottomBar(tab) { selectTab(it) }
                }
            }
            // Only the top child is composed, and it is drawn last in the Box, so it covers the
            // tabs and their bar.
            AnimatedContent(childOrigins.lastOrNull(), transitionSpec = { screenTransition() }, label = "detail") {
                ShellDetailContent(api, childOrigins, focusRetryTick)(this, it)
            }
            // While multi-view waits for a channel, the banner says which screen is being filled.
            Session.multiviewPick?.let { MultiviewPickBanner(it, Modifier.align(Alignment.TopCenter)) }
        }
    }
}

/**
 * Selects [t] unless it is already shown. In kids mode Settings and Account first go through
 * PinGate, whose callback raises [kidsTabOpen] and selects again so the second pass gets through
 * and allows them until they are left. Each tab appears in the history at most once: with history
 * [LIVE] on MOVIES, selecting LIVE removes LIVE, appends MOVIES and gives [MOVIES].
 */
internal fun shellSelectTab(tab: MutableState<Tab>, tabHistory: SnapshotStateList<Tab>, t: Tab, kidsTabOpen: Ref.BooleanRef) {
    if (t == tab.value) return
    if (Library.kidsMode && (t == Tab.SETTINGS || t == Tab.ACCOUNT)) {
        if (!kidsTabOpen.element) {
            PinGate.require { kidsTabOpen.element = true; shellSelectTab(tab, tabHistory, t, kidsTabOpen); kidsTabOpen.element = false }
            return
        }
        Library.kidsSettingsOk = true
    }
    tabHistory.remove(t); tabHistory.add(tab.value); tab.value = t
}

// Phone bottom nav for the core five tabs; every other tab lives behind a More (⋮) menu.
@Composable
fun BottomBar(tab: Tab, onSelect: (Tab) -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(Color.Black).padding(horizontal = 4.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Each phone tab gets equal weight, and the More slot shares that width.
        for (t in PHONE_TABS) {
            NavItem(stringResource(t.titleRes), t.icon, t == tab, Modifier.weight(1f), onClick = { onSelect(t) })
        }
        // The overflow list is every Tab entry not in PHONE_TABS.
        MoreNavItem(Tab.entries.filter { it !in PHONE_TABS }, tab, onSelect, Modifier.weight(1f))
    }
}

@Composable
fun NavItem(
    label: String, icon: ImageVector, selected: Boolean, modifier: Modifier,
    compact: Boolean = false, onClick: () -> Unit,
) {
    // The compact flag shrinks padding, icon and text for the rail's More item on short screens.
    FocusCard(onClick, modifier, cornerRadius = 10.dp, containerColor = Color.Transparent) {
        Column(
            Modifier.fillMaxWidth().padding(vertical = if (compact) 4.dp else 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                icon, contentDescription = label,
                tint = if (selected) Red else Color.White.copy(alpha = 0.7f),
                modifier = Modifier.size(if (compact) 20.dp else 24.dp)
            )
            Text(
                label,
                color = if (selected) Color.White else Color.White.copy(alpha = 0.7f),
                fontSize = if (compact) 10.sp else 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
internal fun MoreNavItem(
    tabs: List<Tab>, tab: Tab, onSelect: (Tab) -> Unit, modifier: Modifier,
    compact: Boolean = false
) {
    val expanded = remember { mutableStateOf(false) }
    // True when the active tab is one of the overflow tabs, so the More slot is highlighted as
    // selected.
    val sel = tab in tabs
    Box(modifier) {
        NavItem(
            // While the active tab is one of the overflow tabs the slot shows
            // that tab's label and icon; otherwise the More label and ⋮ icon.
            stringResource(if (sel) tab.titleRes else R.string.core_tab_more),
            if (sel) tab.icon else Icons.Filled.MoreVert,
            sel, Modifier.fillMaxWidth(), compact, { expanded.value = true })
        // Dismissing or picking an item both close the menu; picking also calls onSelect, which
        // may be held up by the PIN gate.
        DropdownMenu(expanded.value, { expanded.value = false }, containerColor = Surface1) {
            for (t in tabs) {
                DropdownMenuItem(
                    text = { Text(stringResource(t.titleRes), color = if (t == tab) Red else Color.White) },
                    onClick = { expanded.value = false; onSelect(t) },
                    leadingIcon = { Icon(t.icon, contentDescription = null, tint = if (t == tab) Red else Color.White) }
                )
            }
        }
    }
}

// Banner shown while a multiview screen pick is armed: shows which screen is
// being picked and offers Cancel; Back cancels as well.
@Composable
internal fun MultiviewPickBanner(screen: Int, modifier: Modifier) {
    val context = LocalContext.current
    // Setting the pick screen to -1 is what the banner uses to cancel the armed pick.
    val cancel = { context.setPickScreen(-1) }
    // Added later than Shell's handler, this enabled callback is the one the back dispatcher
    // calls, so Back cancels the pick instead of popping navigation.
    BackHandler { cancel() }
    val tvLayout = LocalTvLayout.current
    Row(
        modifier
            .padding(top = if (tvLayout) 8.dp else 6.dp)
            .fillMaxWidth(if (tvLayout) 1f else 0.94f)
            .wrapContentWidth()
            .background(Red, RoundedCornerShape(24.dp)).padding(start = if (tvLayout) 18.dp else 12.dp, top = if (tvLayout) 6.dp else 4.dp, end = 6.dp, bottom = if (tvLayout) 6.dp else 4.dp),
        horizontalArrangement = Arrangement.spacedBy(if (tvLayout) 12.dp else 8.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        // The screen index is zero-based and is shown plus one, so screen 0 reads as 1.
        Text(
            "⊞  " + stringResource(if (tvLayout) R.string.mv_pick_banner else R.string.mv_pick_short, screen + 1),
            color = Color.White, fontSize = if (tvLayout) 14.sp else 12.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f, fill = false), maxLines = 1, overflow = TextOverflow.Ellipsis
        )
        // The cancel chip cannot take focus, so D-pad focus stays in the content; on TV, Back is
        // the way to cancel.
        Text(
            "⟵  " + stringResource(R.string.tv_cancel),
            Modifier
                .clip(RoundedCornerShape(18.dp))
                .background(Color.Black.copy(alpha = 0.3f))
                .focusProperties { canFocus = false }
                .clickable { cancel() }
                .padding(horizontal = if (tvLayout) 14.dp else 10.dp, vertical = if (tvLayout) 6.dp else 4.dp),
            color = Color.White, fontSize = if (tvLayout) 13.sp else 12.sp, maxLines = 1
        )
    }
}

@Composable
internal fun SideRail(
    tab: Tab,
    onSelect: (Tab) -> Unit
) {
    val shortScreen = LocalShortScreen.current
    Column(
        Modifier.width(if (shortScreen) 76.dp else 96.dp).fillMaxHeight().background(Color.Black)
            .safeFocusRestorer()
            .verticalScroll(rememberScrollState())
            .padding(vertical = if (shortScreen) 6.dp else 18.dp),
        Arrangement.spacedBy(if (shortScreen) 2.dp else 6.dp),
        Alignment.CenterHorizontally
    ) {
        if (!shortScreen) {
            Logo(18)
            Spacer(Modifier.height(18.dp))
        }
        val itemModifier = Modifier.width(if (shortScreen) 68.dp else 80.dp)
        // On short screens Settings and Account move behind a More item.
        val overflowTabs = if (shortScreen) listOf(Tab.SETTINGS, Tab.ACCOUNT) else emptyList()
        for (railTab in Tab.entries.filter { it !in overflowTabs }) {
            NavItem(stringResource(railTab.titleRes), railTab.icon, railTab == tab, itemModifier, shortScreen, { onSelect(railTab) })
        }
        if (overflowTabs.isNotEmpty()) MoreNavItem(overflowTabs, tab, onSelect, itemModifier, true)
    }
}

@Composable
fun AnimatedTabContent(api: XtreamApi, tab: Tab) {
    // The transition runs each time the tab value changes, and the previous tab's content is
    // composed until its exit finishes.
    AnimatedContent(
        tab,
        transitionSpec = { screenTransition() },
        label = "tab"
    ) { t -> TabContent(api, t) }
}

@Composable
internal fun TabContent(
    api: XtreamApi,
    tab: Tab
) {
    when (tab) {
        Tab.GUIDE -> GuideScreen(api)
        Tab.ACCOUNT -> AccountScreen(api)
        Tab.HOME -> HomeScreen(api)
        Tab.MOVIES -> MoviesScreen(api)
        Tab.SERIES -> SeriesScreen(api)
        Tab.LIVE -> LiveTvScreen(api)
        // Radio reuses the live TV screen, with the flag set to true.
        Tab.RADIO -> LiveTvScreen(api, true)
        Tab.FAVORITES -> FavoritesScreen(api)
        Tab.SETTINGS -> SettingsScreen(api)
        Tab.SEARCH -> SearchScreen(api)
    }
}
