/*
 * Video sharing contract that is handed the Video to show.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.database.Video
import com.elsanor.mobifitnessdemo.mvp.MvpView

interface ShareVideoView : MvpView {
    fun onDataLoaded(video: Video)
}
