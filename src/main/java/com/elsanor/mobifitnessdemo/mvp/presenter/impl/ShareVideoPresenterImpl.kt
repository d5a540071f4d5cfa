/*
 * Loads one video by id through the video logic and hands it to a ShareVideoView. loadData
 * subscribes with the base observer, and each emitted video is passed to onDataLoaded inside
 * runViewAction.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Video
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ShareVideoPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShareVideoView

class ShareVideoPresenterImpl(
	private val videoLogic: VideoLogic,
	accountLogic: AccountLogic
) : BaseAppPresenter<ShareVideoView>(accountLogic), ShareVideoPresenter {

    override fun loadData(videoId: Long) {
        videoLogic.getVideo(videoId)
            .subscribe(object : PresenterRxObserver<Video>() {
                // Only onNext is overridden, so errors and completion are left to the base
                // observer's handling.
                override fun onNext(video: Video) {
                    runViewAction {
                        view?.onDataLoaded(video)
                    }
                }
            })
    }
}
