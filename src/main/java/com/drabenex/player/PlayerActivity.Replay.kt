package com.drabenex.player

import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry

/** A channel together with one of its EPG entries, to be played as a replay. */
class Replay(val channel: Channel, val entry: EpgEntry)
