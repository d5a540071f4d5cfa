/*
 * Shows news previews as a page slider that advances by itself, with layouts chosen by the
 * component's variant string. After the view is created, the pager, the page indicator and a
 * lifecycle timer are wired together. Then onScreenReady asks the presenter for data. onDataLoaded
 * hands the items to the inner adapter, runs the timer only when there are several pages, and
 * hides the view when there are none. The adapter inflates and binds each page through a view
 * holder, and tapping a page opens that news item's details.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.NewsListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.NewsListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NewsPreviewListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignNewsDetails
import com.elsanor.mobifitnessdemo.ui.widgets.AppPagerIndicator
import com.elsanor.mobifitnessdemo.ui.widgets.LifeCycleTimer
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.NewsListItemViewHolder

class NewsPreviewSliderFragment : DesignMvpFragment<NewsListView, NewsListPresenter>(), NewsListView {

	companion object {
		private const val VARIANT_FULL1 = "full1"
		private const val VARIANT_FULL2 = "full2"
		private const val VARIANT_FULL3 = "full3"
		private const val VARIANT_SMALL1 = "small1"
		private const val VARIANT_SMALL2 = "small2"

		fun newInstance(screenName: String) = NewsPreviewSliderFragment().apply {
			arguments = DesignFragment.getArgBundle(screenName)
		}
	}

	private val pagerAdapter = NewsPagerAdapter()

	private lateinit var pagerTimer: LifeCycleTimer
	private lateinit var viewPager: ViewPager
	private lateinit var pageIndicator: AppPagerIndicator

	/**
	 * Variants other than small1 and small2, including full1 to full3 and unknown strings, fall
	 * back to the slider_1 layout.
	 */
	override fun getCanvasLayoutId(variant: String): Int {
		return when (variant) {
			VARIANT_SMALL1 -> R.layout.component_news_preview_slider_2
			VARIANT_SMALL2 -> R.layout.component_news_preview_slider_3
			else -> R.layout.component_news_preview_slider_1
		}
	}

	override fun getCardsLayoutId(variant: String): Int {
		return when (variant) {
			VARIANT_SMALL1 -> R.layout.component_news_preview_slider_2_cards
			VARIANT_SMALL2 -> R.layout.component_news_preview_slider_3_cards
			else -> R.layout.component_news_preview_slider_1_cards
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewPager = view.findViewById(R.id.pager)
		pageIndicator = view.findViewById(R.id.pageIndicator)
		initPagerView()
	}

	private fun initPagerView() {
		viewPager.adapter = pagerAdapter
		pageIndicator.setViewPager(viewPager)
		// Each tick moves to the next page and wraps around: with 3 items, page 2 goes to (2+1)%3
		// = 0. The count check avoids a modulo by zero when the adapter is empty.
		pagerTimer = LifeCycleTimer(this, 6000) {
			val count = viewPager.adapter?.count ?: 0
			if (count > 0) {
				viewPager.currentItem = (viewPager.currentItem + 1) % count
			}
		}
		viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
				// Re-schedules the timer on every page selection, whether it came from a swipe or
				// from the timer's own advance.
				pagerTimer.scheduleTimer()
			}
		})
	}

	private fun onItemClicked(id: Long) {
		// Does nothing while the fragment has no activity.
		activity?.let { startDesignNewsDetails(it, id.toString()) }
	}

	override fun onScreenReady() {
		super.onScreenReady()
		// The number of news items requested comes from franchisePrefs.
		presenter.loadData(count = franchisePrefs.startScreenNewsCount)
	}

	override fun onDataLoaded(data: NewsPreviewListViewModel) {
		pagerAdapter.items = data.items
		val count = pagerAdapter.count

		// With a single page there is nothing to rotate to, so the timer runs only for two or more
		// items.
		pagerTimer.enabled = count > 1
		// If the view is already gone, the safe call skips setting visibility.
		view?.visibility = if (count > 0) View.VISIBLE else View.GONE
	}

	private fun getDatePattern(): String {
		return if (componentInfo.variant == VARIANT_FULL2) {
			// для варианта full2 используется полное наименование месяца
			getString(R.string.date_only_named_format)
		} else {
			getString(R.string.date_only_short_format)
		}
	}

	/**
	 * full1 and unrecognised variants use the first item layout of slider_1.
	 */
	private fun getNewsPageLayoutId(): Int {
		return when (componentInfo.variant) {
			VARIANT_FULL2 -> R.layout.component_news_preview_slider_1_item_2
			VARIANT_FULL3 -> R.layout.component_news_preview_slider_1_item_3
			VARIANT_SMALL1 -> R.layout.component_news_preview_slider_2_item_1
			VARIANT_SMALL2 -> R.layout.component_news_preview_slider_3_item_1
			else -> R.layout.component_news_preview_slider_1_item_1
		}
	}

	override fun getComponentName() = "news_slider"

	inner class NewsPagerAdapter : PagerAdapter() {

		var items: List<NewsPreviewListViewModel.Item> = emptyList()
			set(value) {
				field = value
				// Notifying here makes the pager rebuild its pages whenever the list is replaced.
				notifyDataSetChanged()
			}

		override fun getCount() = items.size

		/**
		 * The key object returned by instantiateItem is the page view itself.
		 */
		override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			val pageView = LayoutInflater.from(context)
				.inflate(getNewsPageLayoutId(), container, false)
				.withPalette()
			val datePattern = getDatePattern()
			// The click lambda captures this page's position. Pages are recreated after every data
			// change, so the captured index matches the current list.
			val holder = NewsListItemViewHolder(pageView, { items[it] },
				{ onItemClicked(items[position].id) }, datePattern, true
			)
			container.addView(pageView)
			holder.applyPosition(position)
			return pageView
		}

		override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
			container.removeView(obj as View)
		}

		/**
		 * POSITION_NONE makes ViewPager destroy and re-instantiate every page after
		 * notifyDataSetChanged, so pages never keep stale items.
		 */
		override fun getItemPosition(obj: Any): Int = POSITION_NONE
	}

}
