/*
 * Shows a list of news previews in a RecyclerView and opens a news detail screen when one is
 * tapped. When the screen is ready, the presenter is asked for a set number of news items and
 * answers through onDataLoaded, which swaps in the new model and refreshes the list. The adapter
 * holds no data of its own; it reads the fragment's current model through lambdas, so a new model
 * shows up without building a new adapter.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.NewsListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.NewsListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NewsPreviewListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignNewsDetails
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.NewsListItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class NewsPreviewListFragment : DesignMvpFragment<NewsListView, NewsListPresenter>(),
    NewsListView {
    /**
     * Replaced as a whole in onDataLoaded; because the adapter reads it through lambdas each time,
     * it never holds a stale list.
     */
    private var model: NewsPreviewListViewModel = NewsPreviewListViewModel()
    /**
     * Set in onViewCreated, so onDataLoaded must not run before the view exists.
     */
    private lateinit var newsListRecyclerView: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newsListRecyclerView = view.findViewById(R.id.newsListRecyclerView)
        // Card styling depends only on screenInfo.design, while the row layout below prefers
        // colorSet, so the two can disagree.
        newsListRecyclerView.adapter = Adapter(
            screenInfo.design == "cards",
            this, getListItemLayoutId(),
            { model.items.size },
            { model.items[it] },
            this::onItemClicked,
            getString(R.string.date_only_short_format)
        )

    }

    private fun getListItemLayoutId(): Int {
        // A non-null colorSet wins over design: for example, colorSet "canvas" with design "cards"
        // picks the canvas layout.
        return when (componentInfo.colorSet ?: screenInfo.design) {
            "cards" -> R.layout.component_news_preview_list_item_1_cards
            else -> R.layout.component_news_preview_list_item_1_canvas
        }
    }

    /**
     * Position must index into model.items; when the fragment is detached, activity is null and
     * the tap does nothing.
     */
    fun onItemClicked(position: Int) {
        model.items[position].run {
            activity?.startDesignNewsDetails(id.toString())
        }
    }


    override fun getCanvasLayoutId(variant: String) = R.layout.component_news_preview_list

    override fun getComponentName() = "news_slider"


    override fun onScreenReady() {
        super.onScreenReady()
        // only the news count is passed; the first loadData argument keeps its default
        presenter.loadData(count = franchisePrefs.startScreenNewsCount)
    }

    /**
     * Every row is invalidated because the whole list is replaced, not edited.
     */
    override fun onDataLoaded(data: NewsPreviewListViewModel) {
        model = data
        newsListRecyclerView.adapter?.notifyDataSetChanged()
    }

    class Adapter(
        cardify: Boolean = false,
        paletteProvider: ColorStyler.PaletteProvider,
        private val layoutId: Int,
        private val dataCountProvider: () -> Int,
        private val dataProvider: (position: Int) -> NewsPreviewListViewModel.Item,
        private val onItemClickListener: (Int) -> Unit,
        private val datePattern: String
    ) : BaseDesignRecyclerAdapter(cardify, paletteProvider) {

        /**
         * Every viewType uses the same layout.
         */
        override fun getLayoutId(viewType: Int) = layoutId

        override fun getItemCount() = dataCountProvider()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleRecyclerViewHolder {
            // Each holder gets dataProvider so that it looks up its item by position when it
            // binds.
            return NewsListItemViewHolder(
                createDesignView(parent, viewType),
                dataProvider,
                onItemClickListener,
                datePattern,
                showImage = true
            )
        }
    }


    companion object {
        /**
         * The screen name travels in the arguments bundle, which lets the fragment be rebuilt from
         * it.
         */
        fun newInstance(screenName: String): NewsPreviewListFragment {
            return NewsPreviewListFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
