/*
 * Handles a typed channel number. The handler is itself an (Int) -> Unit, so it can be passed
 * straight in as a callback. It looks the number up in the visible list, then either starts
 * playback or shows a short toast.
 */
package com.drabenex.player.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.drabenex.player.Nav
import com.drabenex.player.R
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.data.Channel

/** Handler for the go-to-number dialog confirmation. */
internal class GoToNumberHandler(
    private val visible: List<Channel>,
    private val context: Context,
    private val nav: Nav,
    private val api: XtreamApi,
    private val browser: ChannelBrowser,
    private val search: MutableState<String>,
) : (Int) -> Unit {
    override fun invoke(number: Int) {
        val index = visible.indexOfFirst { it.num == number }
        // A negative index means no visible channel has that number.
        if (index >= 0) {
            // The index points into visible, so playAt receives that same list.
            playAt(nav, visible, api, browser, search, index)
        } else {
            android.widget.Toast.makeText(
                context,
                context.getString(R.string.tv_channel_not_found, number.toString()),
                android.widget.Toast.LENGTH_SHORT,
            )
                .show()
        }
    }
}
