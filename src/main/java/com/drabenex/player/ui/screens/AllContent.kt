/*
 * The live channel, movie and series lists as observable state, for the Search and Favourites
 * screens (source form of AllContent.java). Each is null until its load has run.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series

class AllContent {
    var channels: List<Channel>? by mutableStateOf(null, neverEqualPolicy())
    var movies: List<Movie>? by mutableStateOf(null, neverEqualPolicy())
    var series: List<Series>? by mutableStateOf(null, neverEqualPolicy())
}
