/*
 * Process-wide handles for code that has no Context at hand: the app's resources and the folder
 * under which each account keeps its catalogue cache. Library.init sets both.
 */
package com.drabenex.player.data

import android.content.res.Resources
import java.io.File

/** The app's resources. */
lateinit var res: Resources

/** Root of the per-account catalogue folders (see diskDirFor); null before Library.init. */
@Volatile var catalogDir: File? = null
