/*
 * Adapters for live channels: one builds each Lara channel from its raw map through laraChannel
 * with fixed arguments, the other sets liveFormat and persists it under "liveFormat".
 */
package com.drabenex.player.data

internal class LaraChannelMapper(
    private val api: XtreamApi
) : Function1<List<Map<String, Any?>>, List<Any?>> {
    override fun invoke(list: List<Map<String, Any?>>): List<Any?> {
        return list.map { api.laraChannel(it, false, emptySet()) }
    }
}

internal class LiveFormatSaver(
    private val api: XtreamApi
) : Function1<String, Unit> {
    override fun invoke(fmt: String): Unit {
        api.liveFormat = fmt
        Library.sp.edit().putString("liveFormat", fmt).apply()
        Library.version++
        return Unit
    }
}
