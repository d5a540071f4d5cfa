/*
 * Emits all videos as a list, or one video looked up by its numeric id.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.Video
import rx.Observable

interface VideoLogic {
    fun getVideos(): Observable<List<Video>>
    fun getVideo(videoId: Long): Observable<Video>
}
