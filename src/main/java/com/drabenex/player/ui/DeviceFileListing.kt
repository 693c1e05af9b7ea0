package com.drabenex.player.ui

import java.io.File

// null on failure, so callers can tell "can't read" from "empty".
internal fun listEntries(d: File, showAll: Boolean): List<File>? = runCatching { DeviceFiles.list(d, showAll) }.getOrNull()
