/*
 * Shows a list of video previews in a RecyclerView whose item layout and spacing depend on the
 * palette name and component variant, and opens a video or web page when an item is tapped. Once
 * the screen is ready the presenter is asked to load data, and its onVideosLoaded callback
 * replaces model and refreshes the adapter. The adapter reads model on every count, bind and click
 * rather than holding its own copy. The id of a tapped video is kept in lastSelectedVideo, saved
 * in the instance state, and used on resume or on a player result to open that video's preview
 * screen when social networks are enabled.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.VideoListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.VideoListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VideoPreviewListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignVideoPreview
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.ui.widgets.FirstItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.VerticalDividerDecoration
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.VideoListItemViewHolder

class VideoListFragment : DesignMvpFragment<VideoListView, VideoListPresenter>(), VideoListView {

    private lateinit var videoListRecyclerView: RecyclerView
    /**
     * Holds a video id waiting for its preview screen; null means none is pending. Item types 0
     * and 1 set it, and onResume clears it after opening the preview.
     */
    private var lastSelectedVideo: Long? = null

    /**
     * Replaced as a whole by onVideosLoaded; the adapter's lambdas read this property on each
     * call, so they see the new list without being rebuilt.
     */
    var model = VideoPreviewListViewModel()
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        // The containsKey check is needed because getLong returns 0 for a missing key, which would
        // otherwise look like a real video id.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_LAST_SELECTED_VIDEO)) {
            lastSelectedVideo = savedInstanceState.getLong(STATE_LAST_SELECTED_VIDEO)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoListRecyclerView = view.findViewById(R.id.videoListRecyclerView)
        getItemDecorations().forEach {
            videoListRecyclerView.addItemDecoration(it)
        }
        val isCardPalette = screenInfo.design == "cards"
        videoListRecyclerView.adapter = Adapter(getListItemLayoutId(), isCardPalette)
    }

    private fun getItemDecorations(): List<RecyclerView.ItemDecoration> {
        val decorations = mutableListOf<RecyclerView.ItemDecoration>()
        // The divider is added only for canvas with main1 or small1; every other combination gets
        // just the first- and last-item spacing below.
        if (paletteName == "canvas" && (componentInfo.variant == VARIANT_MAIN1 || componentInfo.variant == VARIANT_SMALL1)) {
            decorations.add(
                VerticalDividerDecoration(
                    resources.getDimensionPixelSize(R.dimen.base_padding),
                    resources.getDimensionPixelSize(R.dimen.base_padding),
                    resources.getDimensionPixelSize(R.dimen.divider_line_height),
                    palette.separator
                )
            )
        }
        // The first- and last-item spacers are added for every palette and variant, each giving
        // base_padding at one end of the list.
        decorations.add(
                FirstItemSpaceDecorator(
                        space = resources.getDimensionPixelSize(R.dimen.base_padding)
                )
        )
        decorations.add(
                LastItemSpaceDecorator(
                        space = resources.getDimensionPixelSize(R.dimen.base_padding)
                )
        )

        return decorations
    }

    private fun getListItemLayoutId(): Int {
        val palette = paletteName
        val variant = componentInfo.variant
        // Cases are checked in order, and the first match wins; for example, cards with small1
        // maps to the item_3 canvas layout, the same as the fallback for any unknown palette or
        // variant.
        return when {
            palette == "canvas" && variant == VARIANT_MAIN1 -> R.layout.component_video_list_item_1_canvas
            palette == "canvas" && variant == VARIANT_MAIN2 -> R.layout.component_video_list_item_2_canvas
            palette == "canvas" && variant == VARIANT_SMALL1 -> R.layout.component_video_list_item_3_canvas
            palette == "cards" && variant == VARIANT_MAIN1 -> R.layout.component_video_list_item_1_cards
            palette == "cards" && variant == VARIANT_MAIN2 -> R.layout.component_video_list_item_2_cards
            palette == "cards" && variant == VARIANT_SMALL1 -> R.layout.component_video_list_item_3_canvas
            else -> R.layout.component_video_list_item_3_canvas
        }
    }

    fun onItemClicked(item: VideoPreviewListViewModel.Item) {
        // If the fragment is detached there is no activity, and the click is ignored.
        val activity = activity ?: return
        // Types 0 and 1 record the id so a preview follows later. Type 0 fires ACTION_VIEW only
        // for a non-empty URL, type 1 goes through startWebExternal, type 2 opens the web page
        // without recording anything, and any other type does nothing.
        when (item.type) {
            0 -> {
                lastSelectedVideo = item.id
                if (item.videoUrl.isNotEmpty()) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.videoUrl)))
                }
            }
            1 -> {
                lastSelectedVideo = item.id
                activity.startWebExternal(item.videoUrl)
            }
            2 -> activity.startWebExternal(item.videoUrl)
        }
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        super.onSaveInstanceState(outState)

        // The key is written only when an id is pending, which matches the containsKey check in
        // onCreate.
        lastSelectedVideo?.let { outState.putLong(STATE_LAST_SELECTED_VIDEO, it) }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onResume() {
        super.onResume()

        // Copied into a local so the nullable var can be smart-cast.
        val selectedVideo = lastSelectedVideo
        // Returning from a watched video opens its preview screen
        if (selectedVideo != null && customerProperties.isSocialNetworksEnabled) {
            val activity = requireActivity()
            activity.startDesignVideoPreview("$selectedVideo")
            // Cleared so a later resume does not reopen the same preview; if social networks are
            // disabled, the id stays pending.
            lastSelectedVideo = null
        }
    }

    override fun onVideosLoaded(data: VideoPreviewListViewModel) {
        model = data
        // A full refresh; the item count comes from model.items.size, so it reflects the new list.
        videoListRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * The container layout is the same for every variant; only the item layout varies.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_video_list
    }

    override fun getComponentName(): String {
        return "video_list"
    }

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String {
        return context.getString(R.string.video_tab_title)
    }

    /**
     * For the player request code, this opens the preview for lastSelectedVideo without clearing
     * it, and only when both an activity and an id exist; onResume is what clears it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_VIDEO_PLAYER -> {
                if (customerProperties.isSocialNetworksEnabled) {
                    val activity = activity ?: return
                    val selectedVideo = lastSelectedVideo?.toString() ?: return
                    activity.startDesignVideoPreview(selectedVideo)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    inner class Adapter(private val layoutId: Int, withCiconsFallback: Boolean = false) : BaseDesignRecyclerAdapter(withCiconsFallback) {

        /**
         * Looks up the item by position at call time, against whatever model currently holds.
         */
        private val dataProvider: (Int) -> VideoPreviewListViewModel.Item = { pos ->
            model.items[pos]
        }

        private val onClickListener: (Int) -> Unit = { pos ->
            if (pos >= 0) {
                onItemClicked(model.items[pos])
            }
        }

        override fun getLayoutId(viewType: Int): Int {
            return layoutId
        }

        override fun getItemCount(): Int {
            return model.items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            // The item view is built by createDesignView with the palette applied, and the holder
            // pulls data and reports clicks through the two lambdas.
            return VideoListItemViewHolder(createDesignView(parent, viewType).withPalette(), dataProvider, onClickListener)
        }
    }

    companion object {
        const val VARIANT_MAIN1 = "main1"
        const val VARIANT_MAIN2 = "main2"
        const val VARIANT_SMALL1 = "small1"

        /**
         * The club id is put into the argument bundle only when given, so a missing key means no
         * club.
         */
        fun newInstance(screenName: String, clubId: Long? = null): VideoListFragment {
            val fragment = VideoListFragment()

            val args = getArgBundle(screenName)
            if (clubId != null) {
                args.putLong(PARAM_CLUB_ID, clubId)
            }
            fragment.arguments = args
            return fragment
        }

        private const val PARAM_CLUB_ID = "club_id"

        /**
         * Request code that onActivityResult matches to open the preview after the player returns.
         */
        const val REQUEST_VIDEO_PLAYER = 1

        const val STATE_LAST_SELECTED_VIDEO = "state_selected_video"
    }
}
