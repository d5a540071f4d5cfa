/*
 * Immutable list of news previews, empty by default.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import org.joda.time.DateTime

class NewsPreviewListViewModel(
        val items: List<Item> = listOf()
) {
    /**
     * Both visibility flags default to true, so title and date show unless turned off.
     */
    data class Item(
            val id: Long,
            val title: String,
            val photoUrl: String,
            val publishDate: DateTime,
            val titleVisibleInPreview: Boolean = true,
            val dateVisibleInPreview: Boolean = true
    )
}
