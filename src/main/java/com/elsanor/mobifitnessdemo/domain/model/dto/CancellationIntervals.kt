/*
 * Maps a timestamp to cancellation info through a list of millisecond intervals, falling back to
 * the shared empty Info.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class CancellationIntervals(
    val items: List<Item> = emptyList()
) {
    fun getInfo(timestamp: Long): Info {
        // A single item applies whatever the timestamp: timestamp 0 with interval 10..20 still
        // returns its info.
        if (items.size == 1)
            return items.first().info

        val item = items.firstOrNull { timestamp in it.interval.start..it.interval.end }
        return item?.info ?: Info.EMPTY
    }

    data class Item(
        val interval: MillisInterval,
        val info: Info
    )

    data class Info(
        val hours: Int = -1,
        val textCancellation: String = ""
    ) {
        companion object {
            val EMPTY = Info()
        }
    }

    data class MillisInterval(
        val start: Long = 0L,
        val end: Long = 0L
    )
}
