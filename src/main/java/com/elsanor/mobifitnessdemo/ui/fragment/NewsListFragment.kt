/*
 * Shows a list of news previews and opens the details screen when one is clicked. onViewCreated
 * attaches an Adapter whose count, item and click lambdas read the fragment's model field on every
 * call, so swapping the model in onDataLoaded and notifying the adapter refreshes the list without
 * building a new adapter. Loading starts from onScreenReady through the presenter. The item layout
 * is chosen from the design, colour set and variant.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.NewsListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.NewsListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NewsPreviewListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignNewsDetails
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.NewsListItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class NewsListFragment : DesignMvpFragment<NewsListView, NewsListPresenter>(), NewsListView {

    /**
     * Starts empty, so the adapter reports zero items until the presenter delivers data.
     */
    private var model: NewsPreviewListViewModel = NewsPreviewListViewModel()

    private lateinit var newsListRecyclerView: RecyclerView

    override fun getComponentName(): String = "news_list"

    companion object {
        const val VARIANT_SMALL1 = "small1"
        const val VARIANT_SMALL2 = "small2"

        fun newInstance(screenName: String): NewsListFragment {
            return NewsListFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newsListRecyclerView = view.findViewById(R.id.newsListRecyclerView)
        // The lambdas read the model field each time they run rather than capturing one list, so
        // they always see the latest model.
        newsListRecyclerView.adapter = Adapter(
            paletteProvider = this,
            isCards = screenInfo.design == "cards",
            layoutId = getListItemLayoutId(),
            dataCountProvider = { model.items.size },
            dataProvider = { model.items[it] },
            onClickListener = { if (it >= 0) onItemClicked(model.items[it]) },
            datePattern = getString(R.string.date_only_short_format)
        )
    }

    private fun getListItemLayoutId(): Int {
        // A non-null colorSet overrides the screen design. For example, with colorSet null, design
        // "cards" and variant "small2", item_2_cards is chosen; any other combination falls back
        // to item_1_canvas.
        val design = componentInfo.colorSet ?: screenInfo.design
        val variant = componentInfo.variant
        return when {
            design == "canvas" && variant == VARIANT_SMALL1 -> R.layout.component_news_preview_list_item_1_canvas
            design == "canvas" && variant == VARIANT_SMALL2 -> R.layout.component_news_preview_list_item_2_canvas
            design == "cards" && variant == VARIANT_SMALL1 -> R.layout.component_news_preview_list_item_1_cards
            design == "cards" && variant == VARIANT_SMALL2 -> R.layout.component_news_preview_list_item_2_cards
            else -> R.layout.component_news_preview_list_item_1_canvas
        }
    }

    private fun onItemClicked(item: NewsPreviewListViewModel.Item) {
        // Does nothing when the fragment has no activity; the Long id is passed on as a string.
        activity?.let { startDesignNewsDetails(it, item.id.toString()) }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onDataLoaded(data: NewsPreviewListViewModel) {
        model = data
        // The whole list is rebound, because the entire model is replaced at once.
        newsListRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Uses one layout whatever the variant.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_news_list
    }

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String {
        return context.getString(R.string.news_tab_title)
    }

    /**
     * Holds no data of its own: the item count, the items and the click handling all come from the
     * lambdas it is given.
     */
    class Adapter(
        paletteProvider: ColorStyler.PaletteProvider,
        isCards: Boolean = false,
        private val layoutId: Int,
        private val dataCountProvider: () -> Int,
        private val dataProvider: (Int) -> NewsPreviewListViewModel.Item,
        private val onClickListener: (Int) -> Unit,
        private val datePattern: String
    ) : BaseDesignRecyclerAdapter(isCards, paletteProvider) {

        /**
         * Every position uses the same item layout passed in by the fragment.
         */
        override fun getLayoutId(position: Int): Int = layoutId

        override fun getItemCount(): Int = dataCountProvider()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return NewsListItemViewHolder(createDesignView(parent, viewType), dataProvider, onClickListener, datePattern)
        }
    }
}
