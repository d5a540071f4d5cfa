/*
 * Holds video preview rows, each with an id, title, preview, page and video links, an optional
 * video id and a type.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

class VideoPreviewListViewModel(
        val items: List<VideoPreviewListViewModel.Item> = emptyList()
) {
    class Item(
            val id: Long,
            val title: String,
            val previewUrl: String?,
            val url: String,
            val videoUrl: String,
            val videoId: String?,
            val type: Int
    )
}
