/*
 * Video row keyed by server id, with publish date as a long and separate page, preview, video and
 * video-preview urls defaulting to empty strings.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class Video {
    @DatabaseField(id = true)
    var id: Long = 0
    @DatabaseField
    var title: String = ""
    @DatabaseField
    var publishDate: Long = 0
    /**
     * YouTube page url
     */
    @DatabaseField
    var url: String = ""
    @DatabaseField
    var previewUrl: String = ""
    @DatabaseField
    var videoUrl: String = ""
    @DatabaseField
    var videoPreviewUrl: String = ""
}
