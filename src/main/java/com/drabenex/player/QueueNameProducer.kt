/*
 * Works out a queue name off the main thread. It intersects the channels' category id sets and
 * only fetches the live categories when that intersection is non-empty.
 */
package com.drabenex.player

import androidx.compose.runtime.ProduceStateScope
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Produces the queue's name: the name of the first live category shared by every channel in the queue,
 * or null when there is none or the categories can't be loaded.
 */
internal class QueueNameProducer(
    private val queueList: List<Channel>,
    private val api: XtreamApi,
) : suspend (ProduceStateScope<String?>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<String?>) {
        // Returns without work once a name has been produced.
        if (scope.value != null) return
        scope.value = withContext(Dispatchers.IO) {
            // Channels with ids {1,2} and {2,3} leave {2}. An empty queue makes reduceOrNull give
            // null, which becomes an empty set and so a null name.
            val common = queueList.map { it.categoryIds.toSet() }
                .reduceOrNull { acc, ids -> acc.intersect(ids) } ?: emptySet()
            if (common.isEmpty()) null
            else {
                // A failing fetch becomes null through runCatching instead of propagating.
                val cats = runCatching { api.liveCategories() }.getOrNull()
                cats?.firstOrNull { it.id in common }?.name
            }
        }
    }
}
