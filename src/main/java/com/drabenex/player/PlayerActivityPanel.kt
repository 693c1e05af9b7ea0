/*
 * Which side panel the player overlay shows; NONE means none.
 */
package com.drabenex.player

enum class PlayerActivityPanel { NONE, ARCHIVE, TRACKS, SLEEP, INFO, CHANNELS }
