/*
 * Shows one video's title and preview image and offers that video as share content. withVideoId
 * stores the id as a string argument. onScreenReady parses it to a Long and asks the presenter to
 * load it. onDataLoaded caches the result, fills the views and loads the preview through Glide.
 * The cached video is reapplied on resume and is what getShareContent returns. The variant chooses
 * between the small and big layouts.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.database.Video
import com.elsanor.mobifitnessdemo.mvp.presenter.ShareVideoPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShareVideoView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager

class VideoDetailsFragment : DesignMvpFragment<ShareVideoView, ShareVideoPresenter>(),
    ShareVideoView, ShareContentProvider {

    companion object {
        private const val ARG_VIDEO_ID = "ARG_VIDEO_ID"

        fun newInstance(screen: String, bundle: Bundle? = null) = VideoDetailsFragment().apply {
            val argBundle = DesignFragment.getArgBundle(screen)
            bundle?.let { argBundle.putAll(it) }
            arguments = argBundle
        }

        /**
         * Writes the id into the given bundle, or into a new one if that is null, and returns it
         * for newInstance; a null id is stored as null, and onScreenReady then finishes the
         * activity.
         */
        fun withVideoId(bundle: Bundle? = null, videoId: String?) =
            (bundle ?: Bundle()).apply {
                putString(ARG_VIDEO_ID, videoId)
            }

        const val VARIANT_BIG1 = "big1"
        const val VARIANT_SMALL1 = "small1"

    }

    /**
     * Nullable, so a layout without titleView still binds; imageView has no such allowance.
     */
    private var titleView: TextView? = null
    private lateinit var imageView: ImageView

    private var video: Video? = null

    override fun getCanvasLayoutId(variant: String): Int {
        return when (variant) {
            // Only "small1" selects the small layouts; any other string, VARIANT_BIG1 included,
            // falls back to the big ones.
            VARIANT_SMALL1 -> R.layout.component_video_details_small_1
            else -> R.layout.component_video_details_big_1
        }
    }

    override fun getCardsLayoutId(variant: String): Int {
        return when (variant) {
            VARIANT_SMALL1 -> R.layout.component_video_details_small_1_cards
            else -> R.layout.component_video_details_big_1_cards
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imageView = view.findViewById(R.id.imageView)
        titleView = view.findViewById(R.id.titleView)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        val videoId = arguments?.getString(ARG_VIDEO_ID)
        if(videoId != null){
            // toLong throws NumberFormatException when the id is not numeric, for example "abc".
            presenter.loadData(videoId.toLong())
        }else{
            // Without an id there is no video to show, so the host activity is closed.
            activity?.finish()
        }
    }

    override fun getComponentName(): String {
        return "video_preview"
    }

    override fun onDataLoaded(video: Video) {
        this.video = video
        titleView?.text = video.title
        GlideApp.with(imageView).load(video.previewUrl).centerCrop().into(imageView)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the cached video to refill the title and reload the image; before the first
        // load video is null and nothing happens.
        video?.let {
            onDataLoaded(it)
        }
    }

    override fun getShareContentType(): Int {
        return ShareContentProvider.TYPE_VIDEO
    }

    override fun getShareContent(): ShareContentProvider.VideoContent? {
        // Null until onDataLoaded has run, so no share content exists before the video loads.
        val item = video ?: return null
        return ShareContentProvider.VideoContent(item.title, item.url, item.videoUrl)
    }

    override fun getAvailableShareTypes(): List<Int> {
        // Limits the share targets offered for this screen to these five types.
        return listOf(ShareManager.Type.VK, ShareManager.Type.FACEBOOK, ShareManager.Type.TWITTER, ShareManager.Type.EMAIL, ShareManager.Type.SMS)
    }
}
