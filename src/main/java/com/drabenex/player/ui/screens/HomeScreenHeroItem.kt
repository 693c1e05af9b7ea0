/*
 * Draws the home list's top item: the Hero strip built from heroMovies, with an account chip laid
 * over its top-right corner that triggers nav.logout when chosen. Focus entering anywhere inside
 * the item scrolls the outer list back to item 0 using the caller's listScope and listState. The
 * account title is read from Library once per version, so a new version from the caller is needed
 * before it shows a changed account.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drabenex.player.Nav
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.FocusCard
import com.drabenex.player.ui.Red
import com.drabenex.player.ui.isPhone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The featured-rail strip + the account action on its right. */
@Composable
internal fun LazyItemScope.HomeScreenHeroItem(
    listState: LazyListState,
    listScope: CoroutineScope,
    api: XtreamApi,
    heroMovies: State<List<Movie>>,
    nav: Nav,
    version: Int,
) {
    // focusing the strip brings the list back to its top
    val onFocus = remember(listState, listScope) {
        { state: FocusState ->
            if (state.hasFocus) listScope.launch { listState.animateScrollToItem(0) }
        }
    }
    // onFocusChanged on the Box reports hasFocus when any child is focused, so moving onto either
    // the strip or the chip starts the scroll to the top. The remembered lambda stays the same
    // object across recompositions until listState or listScope changes.
    Box(
        modifier = Modifier.onFocusChanged(onFocus),
        contentAlignment = Alignment.TopStart,
    ) {
        // Reading heroMovies.value here makes this item recompose whenever the list in that State
        // is replaced. Hero comes first in the Box, so the Row declared after it is drawn on top.
        Hero(api, heroMovies.value)
        // actions, anchored to the strip's top-right corner
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(if (isPhone()) 10.dp else 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // active account; opens logout
            FocusCard(nav.logout, cornerRadius = 20.dp) {
                // Horizontal padding of 12dp and vertical padding of 6dp, inside a card radius of
                // 20dp, give the chip its pill shape around the icon and title.
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With a null content description the icon is not announced, and the title
                    // text beside it carries the meaning.
                    Icon(
                        Icons.Default.Person,
                        null,
                        modifier = Modifier.size(16.dp),
                        tint = Red,
                    )
                    // Adds a fixed 6dp gap between the icon and the account title.
                    Spacer(Modifier.width(6.dp))
                    // re-read whenever version changes
                    val accountTitle = remember(version) { Library.activeAccount()?.title }
                    // If there is no active account, or its title is null, orEmpty shows an empty
                    // string and the chip shows only the icon. A long title is capped at a width
                    // of 160dp and cut with an ellipsis on a single line.
                    Text(
                        accountTitle.orEmpty(),
                        color = Color.White,
                        fontSize = 12.sp,
                        modifier = Modifier.widthIn(max = 160.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
