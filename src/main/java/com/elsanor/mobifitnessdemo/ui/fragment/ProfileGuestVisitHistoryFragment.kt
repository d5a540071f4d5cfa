/*
 * Shows a guest's visit history as a paged list with pull-to-refresh, using a presenter that
 * reports back through the GuestVisitHistoryView callbacks. Once the view is created, the fragment
 * binds its views and builds an adapter that reads rows through lambdas over the current model.
 * The presenter replaces that model in onDataLoaded. The adapter always adds one footer row after
 * the visits. Binding that footer asks the fragment for the next page, unless the model is
 * complete or a request is already running. The presenter receives the screen's id in
 * onScreenReady, and updateFooterState rebinds only the footer so its progress bar matches the
 * loading state.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.GuestVisit
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.model.GuestVisitViewModel
import com.elsanor.mobifitnessdemo.mvp.presenter.GuestVisitHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.GuestVisitHistoryView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.takeIfNotZero
import org.joda.time.DateTime

class ProfileGuestVisitHistoryFragment : DesignMvpFragment<GuestVisitHistoryView, GuestVisitHistoryPresenter>(),
    GuestVisitHistoryView {

    private lateinit var guestVisitHistoryRefreshLayout: SwipeRefreshLayout
    private lateinit var guestVisitHistoryRecyclerView: RecyclerView
    private lateinit var guestVisitHistoryEmptyView: View

    override fun getComponentName(): String = "profile_guest_history"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_profile_guest_visit_history

    /**
     * Starts as EMPTY. The adapter's lambdas read this field each time they are called, so
     * assigning a new model in onDataLoaded takes effect on the next notify.
     */
    private var model: GuestVisitViewModel = GuestVisitViewModel.EMPTY

    /**
     * Order matters: initViews must assign the lateinit fields before the refresh listener and
     * adapter setup use them.
     */
    override fun onViewCreated(rootView: View, state: Bundle?) {
        super.onViewCreated(rootView, state)
        initViews(rootView)
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    private fun initViews(rootView: View) {
        guestVisitHistoryRefreshLayout = rootView.findViewById(R.id.guestVisitHistoryRefreshLayout)
        guestVisitHistoryRecyclerView = rootView.findViewById(R.id.guestVisitHistoryRecyclerView)
        guestVisitHistoryEmptyView = rootView.findViewById(R.id.guestVisitHistoryEmptyView)
    }

    private fun initSwipeRefreshLayout() {
        // A swipe passes true. The footer path in onLoadActivated passes false.
        guestVisitHistoryRefreshLayout.setOnRefreshListener { presenter.loadData(true) }
    }

    private fun initRecyclerView() {
        guestVisitHistoryRecyclerView.apply {
            // The qualified context is the fragment's own. Inside apply, a bare context would
            // resolve to the RecyclerView's context.
            layoutManager = LinearLayoutManager(this@ProfileGuestVisitHistoryFragment.context)

            val layouts = createLayoutsId(paletteName)
            val dateFormat = getString(R.string.date_only_short_format)

            // Counts, rows and loading state are passed as functions rather than a list, so the
            // adapter never holds a stale copy of the model.
            adapter = GuestHistoryRecyclerAdapter(
                this@ProfileGuestVisitHistoryFragment,
                layouts,
                { model.getHistory().size },
                ::getGuestVisitViewDto,
                ::isLoading,
                ::onLoadActivated,
                dateFormat
            )
        }
    }

    /**
     * Only the palette name "cards" selects the cards item layout. Any other value, including the
     * default, selects the canvas layout. The loading layout is the same for both.
     */
    private fun createLayoutsId(paletteName: String = "canvas"): GuestHistoryLayoutIds {
        return if (paletteName == "cards") {
            GuestHistoryLayoutIds(
                R.layout.component_profile_guest_visit_history_loading,
                R.layout.component_profile_guest_visit_history_list_item_cards
            )
        } else {
            GuestHistoryLayoutIds(
                R.layout.component_profile_guest_visit_history_loading,
                R.layout.component_profile_guest_visit_history_list_item_canvas
            )
        }
    }

    private fun getGuestVisitViewDto(index: Int): GuestVisitViewDto {
        // Each history entry is cast to GuestVisit, and an entry of another type would throw
        // ClassCastException. The index is always below the history size, because the adapter only
        // asks for positions below that count.
        return (model.getHistory()[index] as GuestVisit).let {
            GuestVisitViewDto(it.visitDate, it.guestName)
        }
    }

    private fun onLoadActivated() {
        // This guard stops repeated footer binds, such as during scrolling or updateFooterState,
        // from starting a second request while one is running or after the last page.
        if (!model.isComplete && !isLoading()) {
            presenter.loadData(false)
        }
    }

    // Loading state 0 means a request is in progress
    private fun isLoading(): Boolean {
        return presenter.loadingState == 0
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Falls back to an empty string when there are no arguments or getParamId returns null.
        presenter.setData(arguments?.getParamId() ?: "")
    }

    override fun onDataLoaded(data: GuestVisitViewModel) {
        model = data

        // This rebinds every row, including the footer. If the footer is still on screen, its bind
        // can immediately request the next page.
        guestVisitHistoryRecyclerView.adapter?.notifyDataSetChanged()
        // The empty view depends only on the visit count. The footer row stays in the adapter even
        // when there are zero visits.
        guestVisitHistoryEmptyView.isVisible = model.getHistory().isEmpty()
        guestVisitHistoryRefreshLayout.isRefreshing = false
    }

    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        // Stops the pull-to-refresh spinner on failure too, so it does not spin forever.
        guestVisitHistoryRefreshLayout.isRefreshing = false
    }

    override fun updateFooterState() {
        guestVisitHistoryRecyclerView.adapter?.also { adapter ->
            val footerItemIndex = adapter.itemCount - 1
            if (footerItemIndex >= 0) {
                adapter.notifyItemChanged(footerItemIndex)
            }
        }
    }

    data class GuestHistoryLayoutIds(val listLoadingLayoutId: Int, val itemLayoutId: Int)

    class GuestHistoryRecyclerAdapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val layoutIds: GuestHistoryLayoutIds,
        private val visitItemsCountProvider: () -> Int,
        private val visitItemDataProvider: (Int) -> GuestVisitViewDto,
        private val loadingDataProvider: () -> Boolean,
        private val onLoadHandler: () -> Unit,
        private val datePattern: String
    ) : BaseDesignRecyclerAdapter(paletteProvider = paletteProvider) {

        /**
         * Exactly one trailing row is reserved for the loading footer.
         */
        private val footerCount = 1

        override fun getItemViewType(position: Int): Int {
            // With 3 visits, positions 0 to 2 are items and position 3 is the loading footer.
            val isListItem = position < visitItemsCountProvider()

            return if (isListItem) VIEW_TYPE_ITEM else VIEW_TYPE_LIST_LOADING
        }

        override fun getLayoutId(viewType: Int): Int {
            return when (viewType) {
                VIEW_TYPE_LIST_LOADING -> layoutIds.listLoadingLayoutId
                VIEW_TYPE_ITEM -> layoutIds.itemLayoutId
                else -> 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return when (viewType) {
                // The footer holder gets both the loading query and the load trigger. Item holders
                // get only the date pattern and row data.
                VIEW_TYPE_LIST_LOADING -> LoadingViewHolder(createDesignView(parent, viewType), loadingDataProvider, onLoadHandler)
                VIEW_TYPE_ITEM -> ItemViewHolder(createDesignView(parent, viewType), datePattern, visitItemDataProvider)
                else -> SimpleRecyclerViewHolder(View(parent.context))
            }
        }

        /**
         * Never zero: an empty history still yields a single footer row.
         */
        override fun getItemCount() = visitItemsCountProvider() + footerCount
    }

    class ItemViewHolder(
        view: View,
        private val datePattern: String,
        private val dataProvider: (Int) -> GuestVisitViewDto
    ) :
        SimpleRecyclerViewHolder(view) {

        private val dateView: TextView = itemView.findViewById(R.id.guestVisitHistoryDateView)
        private val titleView: TextView = itemView.findViewById(R.id.guestVisitHistoryTitleView)

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            with(dataProvider(position)) {
                // When takeIfNotZero returns null for the date, an empty string is passed instead
                // of formatting it with the pattern.
                setTextOrHide(this@ItemViewHolder.dateView, date.takeIfNotZero()?.toString(datePattern) ?: "")
                setTextOrHide(this@ItemViewHolder.titleView, title)
            }
        }
    }

    class LoadingViewHolder(
        view: View,
        private val dataProvider: () -> Boolean,
        private val onDataAppliedHandler: () -> Unit
    ) :
        SimpleRecyclerViewHolder(view) {

        private val progressBar: View = itemView.findViewById(R.id.visitHistoryProgressBar)

        override fun applyPosition(position: Int) {
            super.applyPosition(position)

            // The load trigger runs before the visibility check. If the trigger changes the
            // loading state synchronously, the progress bar reflects the new state.
            onDataAppliedHandler()

            progressBar.isVisible = dataProvider()
        }
    }

    data class GuestVisitViewDto(val date: DateTime, val title: String)

    companion object {

        /**
         * Private view-type ids, each mapped to a layout in getLayoutId and a holder in
         * onCreateViewHolder.
         */
        private const val VIEW_TYPE_LIST_LOADING = 1
        private const val VIEW_TYPE_ITEM = 2

        fun newInstance(screen: String, bundle: Bundle? = null): ProfileGuestVisitHistoryFragment {
            val fragment = ProfileGuestVisitHistoryFragment()
            // Bundle.putAll copies the extra bundle over the screen bundle, so matching keys in
            // the extra bundle replace those from getArgBundle.
            fragment.arguments = DesignFragment.getArgBundle(screen).apply {
                if (null != bundle) putAll(bundle)
            }
            return fragment
        }
    }
}
