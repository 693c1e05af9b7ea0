/*
 * Acts as one shared callback for the settings screen and picks its behaviour by classId. Ids 1 to
 * 3 turn a channel, movie or series into a key string. Id 8 passes the sort to
 * Library.channelSort. Every other id writes the received value into the Library.sp preferences
 * and then bumps Library.version. Ids 9 and 13 also reset SharedPlayer after saving. Each branch
 * casts value to the type it expects, so a value of the wrong type throws ClassCastException.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Channel
import com.drabenex.player.data.ChannelSort
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.Transport
import com.drabenex.player.player.SharedPlayer

class SettingsScreenLambda11(val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val style = value as String
                // SharedPreferences.apply updates the in-memory preferences at once and writes
                // them to disk in the background.
                Library.sp.edit().putString("screensaverStyle", style).apply()
                // Each setting branch bumps Library.version after its write, so the counter rises
                // once per saved change.
                Library.version++
            }
            1 -> {
                val channel = value as Channel
                // For example, a channel with id 42 yields c42; the c, m and s prefixes keep keys
                // apart when channels, movies and series share an id.
                return "c${channel.id}"
            }
            2 -> {
                val movie = value as Movie
                return "m${movie.id}"
            }
            3 -> {
                val series = value as Series
                return "s${series.id}"
            }
            4 -> {
                val enabled = value as Boolean
                Library.sp.edit().putBoolean("sendReports", enabled).apply()
                Library.version++
            }
            5 -> {
                val enabled = value as Boolean
                Library.sp.edit().putBoolean("sendUsage", enabled).apply()
                Library.version++
            }
            6 -> {
                val mode = value as Transport.Mode
                // The enum name is stored, and Transport.ownMode is also set, so the in-memory
                // mode matches the saved one without rereading the preferences.
                Library.sp.edit().putString("ownConnection", mode.name).apply()
                Transport.ownMode = mode
                Library.version++
            }
            7 -> {
                val grid = value as Boolean?
                val prefs = Library.sp
                val editor = prefs.edit()
                // The value can be null: true maps to grid, false maps to list, and null passes a
                // null string to putString.
                val view = when (grid) {
                    true -> "grid"
                    false -> "list"
                    null -> null
                    else -> throw NoWhenBranchMatchedException()
                }
                editor.putString("guideView", view).apply()
                Library.version++
            }
            8 -> {
                val sort = value as ChannelSort
                Library.channelSort = sort
            }
            9 -> {
                val enabled = value as Boolean
                val prefs = Library.sp
                val editor = prefs.edit()
                editor.putBoolean("stablePlayback", enabled)
                editor.apply()
                Library.version++
                SharedPlayer.reset()
            }
            10 -> {
                val enabled = value as Boolean
                val prefs = Library.sp
                val editor = prefs.edit()
                editor.putBoolean("smoothBuffering", enabled)
                editor.apply()
                Library.version++
            }
            11 -> {
                val enabled = value as Boolean
                val prefs = Library.sp
                val editor = prefs.edit()
                // This setting is stored as the string on or off, not as a Boolean.
                val mode = if (enabled) "on" else "off"
                editor.putString("matchFrameRate", mode)
                editor.apply()
                Library.version++
            }
            12 -> {
                val decoder = value as String
                val prefs = Library.sp
                prefs.edit().putString("decoderMode", decoder).apply()
                Library.version++
            }
            13 -> {
                val enabled = value as Boolean
                Library.sp.edit().putBoolean("ffmpegAudio", enabled).apply()
                Library.version++
                SharedPlayer.reset()
            }
            14 -> {
                val seconds = value as Int
                Library.sp.edit().putInt("liveDelaySec", seconds).apply()
                Library.version++
            }
            else -> {
                // Every id above 14 lands here and treats the value as the refresh interval in
                // hours.
                val hours = value as Int
                Library.sp.edit().putInt("refreshHours", hours).apply()
                Library.version++
            }
        }
        // Setting branches return Unit; only ids 1 to 3 return a key string.
        return Unit
    }
}
