/*
 * Loads the videos, sorts them newest publish date first and maps each one to a preview item with
 * a type. A non-blank url marks a YouTube video, which takes its preview and id from the YouTube
 * fields; otherwise videoUrl is used and classified as VK or other by its host. The view receives
 * the whole list in one call per emission.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.net.Uri
import com.elsanor.mobifitnessdemo.database.Video
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.VideoListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.VideoListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VideoPreviewListViewModel

class VideoListPresenterImpl(
    private val videoLogic: VideoLogic,
    accountLogic: AccountLogic
) : BaseAppPresenter<VideoListView>(accountLogic), VideoListPresenter {

    override fun loadData() {
        videoLogic.getVideos()
            .map { list -> VideoPreviewListViewModel(list.sortedByDescending { it.publishDate }.map { createItem(it) }) }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<VideoPreviewListViewModel>() {
                override fun onNext(t: VideoPreviewListViewModel) {
                    runViewAction { view?.onVideosLoaded(t) }
                }
            })
    }

    // 0 - a YouTube video, 1 - a VK video, 2 - any other link
    private fun createItem(video: Video): VideoPreviewListViewModel.Item {
        // Only the url field decides YouTube; its host is not checked, so getYoutubeId can still
        // return null here.
        val isYoutube = video.url.isNotBlank()
        val videoUrl = if (isYoutube) video.url else video.videoUrl
        val type = when {
            isYoutube -> TYPE_YOUTUBE
            isVkUrl(videoUrl) -> TYPE_VK
            else -> TYPE_OTHER
        }
        return VideoPreviewListViewModel.Item(
            id = video.id,
            title = video.title,
            previewUrl = (if (isYoutube) video.previewUrl else video.videoPreviewUrl).takeIf { it.isNotBlank() },
            url = videoUrl,
            videoUrl = videoUrl,
            videoId = if (isYoutube) getYoutubeId(videoUrl) else null,
            type = type
        )
    }

    companion object {
        private const val TYPE_YOUTUBE = 0
        private const val TYPE_VK = 1
        private const val TYPE_OTHER = 2

        internal fun isVkUrl(url: String): Boolean {
            // Hosts match exactly or as a subdomain, ignoring case: m.vk.com and VK.COM match,
            // notvk.com does not. A URL without a host returns false.
            val host = Uri.parse(url).host?.lowercase() ?: return false
            return host == "vk.com" || host.endsWith(".vk.com") || host == "vkvideo.ru" || host.endsWith(".vkvideo.ru")
        }

        // youtube.com/watch?v=ID, youtu.be/ID, youtube.com/embed/ID, youtube.com/shorts/ID
        internal fun getYoutubeId(url: String): String? {
            val uri = Uri.parse(url)
            val host = uri.host?.lowercase() ?: return null
            val id = when {
                // youtu.be takes the first path segment; youtube hosts prefer the v query
                // parameter, then the second segment after embed, shorts, v or live, so
                // youtube.com/shorts/abc gives abc and youtube.com/watch?x=1 gives null.
                host.endsWith("youtu.be") -> uri.pathSegments.firstOrNull()
                host.contains("youtube") -> uri.getQueryParameter("v")
                    ?: uri.pathSegments.takeIf { it.size >= 2 && it[0] in setOf("embed", "shorts", "v", "live") }?.get(1)
                else -> null
            }
            // A blank id is returned as null.
            return id?.takeIf { it.isNotBlank() }
        }
    }
}
