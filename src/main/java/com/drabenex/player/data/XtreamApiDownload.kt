/*
 * Two download actions that fill a given file: one downloads the API URL built from name with no
 * extra parameters, the other passes name to lara's downloadList.
 */
package com.drabenex.player.data

import java.io.File

internal class ApiDownload(
    private val api: XtreamApi,
    private val name: String
) : Function1<File, Unit> {
    override fun invoke(file: File): Unit {
        val pairs = arrayOf<Pair<String,Any>>()
        val url = api.api(name, *pairs)
        Http.download(file, url)
        return Unit
    }
}

internal class LaraDownload(
    private val api: XtreamApi,
    private val name: String
) : Function1<File, Unit> {
    override fun invoke(file: File): Unit {
        api.lara!!.downloadList(file, name)
        return Unit
    }
}
