/*
 * Video list contract; the loaded previews arrive through onVideosLoaded as one
 * VideoPreviewListViewModel.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VideoPreviewListViewModel

interface VideoListView : MvpView {
    fun onVideosLoaded(data: VideoPreviewListViewModel)
}
