package com.drabenex.player.data


import com.drabenex.player.R

import java.io.IOException

/**
 * La lista no trae ni un canal.
 */
class EmptyPlaylist : IOException(res.getString(R.string.lara_err_empty_playlist))
