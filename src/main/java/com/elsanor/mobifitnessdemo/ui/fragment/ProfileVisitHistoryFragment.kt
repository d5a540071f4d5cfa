/*
 * Shows a paged, pull-to-refresh list of visit history entries, with a header row for the service
 * kit name and a trailing row that shows progress and asks for more data. The fragment keeps the
 * latest VisitHistoryViewModel in one field, and the adapter reads that field through lambdas, so
 * each new result only appears after onDataLoaded swaps it and notifies the adapter. Every time
 * the trailing row is bound, it calls presenter.loadData(false). A swipe calls loadData(true).
 * Content rows become day-start, visit or day-end rows according to each entry's type.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.VisitHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.VisitHistoryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VisitHistoryViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.VisitItemViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId

/**
 * Acts as the VisitHistoryView for its presenter: the presenter pushes results into onDataLoaded
 * or onError, and the list reads from the stored model.
 */
class ProfileVisitHistoryFragment : DesignMvpFragment<VisitHistoryView, VisitHistoryPresenter>(),
    VisitHistoryView {


    /**
     * Starts as EMPTY until the first load. It is replaced as a whole, never changed in place, and
     * every adapter lambda reads it again on each call.
     */
    private var data = VisitHistoryViewModel.EMPTY
    private lateinit var visitHistoryEmptyView: View
    private lateinit var visitHistoryRecyclerView: RecyclerView
    private lateinit var visitHistoryRefreshLayout: SwipeRefreshLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        visitHistoryRefreshLayout =
            view.findViewById(R.id.visitHistoryRefreshLayout)
        visitHistoryRecyclerView = view.findViewById(R.id.visitHistoryRecyclerView)
        visitHistoryEmptyView = view.findViewById(R.id.visitHistoryEmptyView)
        // Both init calls use the views found just above, so they must run after those
        // assignments.
        initSwipeRefreshLayout()
        iniRecyclerView()
    }

    private fun initSwipeRefreshLayout() {
        visitHistoryRefreshLayout.setOnRefreshListener {
            // Passes true for a user refresh; paging from the loading row passes false instead.
            presenter.loadData(true)
        }
    }

    private fun iniRecyclerView() {
        // The providers capture the fragment rather than a snapshot of the list, so counts and
        // entries always reflect whatever model is stored at bind time.
        visitHistoryRecyclerView.adapter = Adapter(
            this,
            createLayoutIds(paletteName),
            spellingResHelper,
            headerDataProvider = { data.serviceKitName },
            loadingDataProvider = { !data.isComplete },
            contentCountProvider = { data.visitInfoList.size },
            contentDataProvider = { data.visitInfoList[it] },
            onLoadHandler = {
                presenter.loadData(false)
            },
            datePattern = getString(R.string.date_only_short_format),
            timePattern = getString(R.string.time_only_short_format),
            dateTimePattern = getString(R.string.visit_entering_date_time_format)
        )
    }


    override fun onScreenReady() {
        super.onScreenReady()
        // Hands the presenter the id from the fragment arguments, or an empty string when there
        // are no arguments or no id.
        presenter.setData(arguments?.getParamId() ?: "")
        // Rebinds the trailing row so its progress bar matches the current completeness flag.
        updateFooterState()
    }

    override fun onDataLoaded(data: VisitHistoryViewModel) {
        this.data = data
        // The empty view depends only on the list size, so an incomplete but still empty list also
        // shows it.
        visitHistoryEmptyView.visibility = if (data.visitInfoList.isEmpty()) View.VISIBLE else View.GONE
        visitHistoryRefreshLayout.isRefreshing = false
        // A full refresh is needed because the item count and every row type are computed from the
        // new model.
        visitHistoryRecyclerView.adapter?.notifyDataSetChanged()
    }


    override fun onError(throwable: Throwable) {
        // The qualifier picks the DesignMvpFragment implementation among the supertypes.
        // Afterwards the refresh spinner is stopped, just as on success.
        super<DesignMvpFragment>.onError(throwable)
        visitHistoryRefreshLayout.isRefreshing = false
    }

    override fun updateFooterState() {
        visitHistoryRecyclerView.adapter?.let { adapter ->
            val footerPosition = adapter.itemCount - 1
            if (footerPosition >= 0) {
                adapter.notifyItemChanged(footerPosition)
            }
        }
    }

    override fun getComponentName() = "profile_service_history"
    override fun getCanvasLayoutId(variant: String) = R.layout.component_profile_visit_history


    /**
     * Each row kind gets a card or canvas layout, except the loading row, which has one layout for
     * both variants.
     */
    private fun createLayoutIds(variant: String = "") =
        LayoutIds(
            listHeaderLayoutId = if (variant == "cards") R.layout.component_profile_visit_history_service_info_cards else
                R.layout.component_profile_visit_history_service_info_canvas,
            listLoadingLayoutId = R.layout.component_profile_visit_history_loading,
            itemHeaderLayoutId = if (variant == "cards") R.layout.component_profile_visit_history_header_cards else
                R.layout.component_profile_visit_history_header_canvas,
            itemLayoutId = if (variant == "cards") R.layout.component_profile_new_visit_item_cards else
                R.layout.component_profile_new_visit_item,
            itemFooterLayoutId = if (variant == "cards") R.layout.component_profile_visit_history_footer_cards else
                R.layout.component_profile_visit_history_footer_canvas)


    /**
     * Binds the list header row. The whole info container is hidden when the provided name is
     * blank.
     */
    class ServiceViewHolder(
        view: View,
        private val dataProvider: () -> String
    ) : SimpleRecyclerViewHolder(view) {

        private val visitHistoryInfoContainer = view.findViewById<View>(R.id.visitHistoryInfoContainer)
        private val visitHistoryTitleView = view.findViewById<TextView>(R.id.visitHistoryTitleView)

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val data = dataProvider()
            visitHistoryInfoContainer.visibility = if (data.isNotBlank()) View.VISIBLE else View.GONE
            setTextOrHide(visitHistoryTitleView, data)
        }
    }

    /**
     * Binds the trailing row. Binding it is the paging trigger, so scrolling it into view, or
     * rebinding it through updateFooterState, requests more data.
     */
    class LoadingViewHolder(
        view: View,
        private val dataProvider: () -> Boolean,
        private val onDataAppliedHandler: () -> Unit
    ) : SimpleRecyclerViewHolder(view) {

        private val progressBar = view.findViewById<View>(R.id.visitHistoryProgressBar)
        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            // The load request fires on every bind, before the progress bar visibility is updated.
            onDataAppliedHandler()
            // The bar is visible while the provider reports loading, which is while the model is
            // not complete.
            progressBar.visibility = if (dataProvider()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Used for both day-start and day-end rows; only the text lambda passed by the adapter
     * differs.
     */
    class DayViewHolder(
        view: View,
        private val dataProvider: (Int) -> String
    ) : SimpleRecyclerViewHolder(view) {

        private val titleView = view.findViewById<TextView>(R.id.visitHistoryDateView)
        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            titleView.text = dataProvider(position)
        }
    }

    /**
     * Wraps the shared VisitItemViewHolder so visit rows here reuse its layout binding with
     * VisitInfo data.
     */
    class ItemViewHolder(
        view: View,
        spellingResHelper: SpellingResHelper,
        private val dataProvider: (Int) -> VisitHistoryViewModel.VisitInfo,
        datePattern: String,
        timePattern: String
    ) : SimpleRecyclerViewHolder(view) {

        /**
         * The inner holder is built during construction and receives this holder in its data
         * provider.
         */
        private val innerHolder: VisitItemViewHolder = VisitItemViewHolder(
            view = view,
            spellingResHelper = spellingResHelper,
            dataProvider = ProfileVisitHistoryFragmentItemViewHolderInnerHolderClosure(this),
            datePattern = datePattern,
            timePattern = timePattern
        )

        // Maps a visit history entry to the model the shared visit item holder expects
        internal fun getData(position: Int): ProfileNewViewModel.Visit {
            val visitInfo = dataProvider(position)
            return ProfileNewViewModel.Visit(
                id = "",
                startDate = visitInfo.startDate,
                endDate = visitInfo.endDate,
                trainer = visitInfo.trainerName ?: "",
                trainerPosition = visitInfo.trainerPosition ?: "",
                workout = visitInfo.title ?: "",
                room = visitInfo.roomName ?: "",
                count = visitInfo.count ?: 0f,
                status = visitInfo.status ?: "",
                arrivalStatus = visitInfo.arrivalStatus ?: ""
            )
        }

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            // The position passed on is the adapter position; the dataProvider lambda from the
            // adapter does the header offset.
            innerHolder.applyPosition(position)
        }
    }

    /**
     * Lays out the rows as one list header, then one row per entry, then one loading row. Row
     * kinds and their data come only from the provider lambdas.
     */
    class Adapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val layoutIds: LayoutIds,
        private val spellingResHelper: SpellingResHelper,
        private val headerDataProvider: () -> String,
        private val loadingDataProvider: () -> Boolean,
        private val contentCountProvider: () -> Int,
        private val contentDataProvider: (Int) -> VisitHistoryViewModel.VisitInfo,
        private val onLoadHandler: () -> Unit,
        private val datePattern: String,
        private val timePattern: String,
        private val dateTimePattern: String
    ) : BaseDesignRecyclerAdapter(
        isCardDesign = false,
        paletteProvider = paletteProvider
    ) {

        override fun getItemViewType(position: Int): Int {
            // Example with 3 entries: position 0 gives content -1 and the list header, positions 1
            // to 3 map to entries 0 to 2, and position 4 gives content 3 >= 3 and the loading row.
            val count = contentCountProvider()
            val contentPosition = getContentPosition(position)
            return when {
                contentPosition < 0 -> VIEW_TYPE_LIST_HEADER
                contentPosition >= count -> VIEW_TYPE_LIST_LOADING
                // ENTERING entries become day-start headers, FOOTER entries become day-end rows,
                // and EVENT entries become visit items.
                contentDataProvider(contentPosition).type == VisitHistoryViewModel.ENTERING -> VIEW_TYPE_ITEM_HEADER
                contentDataProvider(contentPosition).type == VisitHistoryViewModel.FOOTER -> VIEW_TYPE_ITEM_FOOTER
                contentDataProvider(contentPosition).type == VisitHistoryViewModel.EVENT -> VIEW_TYPE_ITEM
                else -> VIEW_TYPE_ITEM_FOOTER
            }
        }

        /**
         * An unknown view type yields layout id 0.
         */
        override fun getLayoutId(viewType: Int) = when (viewType) {
            VIEW_TYPE_LIST_HEADER -> layoutIds.listHeaderLayoutId
            VIEW_TYPE_LIST_LOADING -> layoutIds.listLoadingLayoutId
            VIEW_TYPE_ITEM_HEADER -> layoutIds.itemHeaderLayoutId
            VIEW_TYPE_ITEM -> layoutIds.itemLayoutId
            VIEW_TYPE_ITEM_FOOTER -> layoutIds.itemFooterLayoutId
            else -> 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return when (viewType) {
                VIEW_TYPE_LIST_HEADER -> ServiceViewHolder(createDesignView(parent, viewType), headerDataProvider)
                VIEW_TYPE_LIST_LOADING -> LoadingViewHolder(createDesignView(parent, viewType), loadingDataProvider, onLoadHandler)
                // The day-start text fills the entering template with the entry's start date in
                // dateTimePattern, or an empty string when the start date is null.
                VIEW_TYPE_ITEM_HEADER -> DayViewHolder(createDesignView(parent, viewType)) { position ->
                    val contentPosition = getContentPosition(position)
                    val visitInfo = contentDataProvider(contentPosition)
                    val startDate = visitInfo.startDate
                    val date = startDate?.toString(dateTimePattern) ?: ""
                    parent.context.getString(R.string.visit_history_entering_title_template, date)
                }

                // Converts adapter positions to entry indexes before reading the entry.
                VIEW_TYPE_ITEM -> ItemViewHolder(createDesignView(parent, viewType), spellingResHelper, { position ->
                    val contentPosition = getContentPosition(position)
                    contentDataProvider(contentPosition)
                }, datePattern, timePattern)
                // The day-end text uses the entry's end date and the leaving template.
                VIEW_TYPE_ITEM_FOOTER -> DayViewHolder(createDesignView(parent, viewType)) {position ->
                    val contentPosition = getContentPosition(position)
                    val visitInfo = contentDataProvider(contentPosition)
                    val endDate = visitInfo.endDate
                    val date = endDate?.toString(dateTimePattern) ?: ""
                    parent.context.getString(R.string.visit_history_leaving_title_template, date)
                }

                else -> SimpleRecyclerViewHolder(View(parent.context))
            }
        }

        /**
         * Subtracts the single list header, so adapter position 1 is entry 0.
         */
        private fun getContentPosition(position: Int) = position - getListHeaderCount()

        /**
         * Always at least 2, even for an empty list, so the header and the loading row are always
         * present.
         */
        override fun getItemCount() =
            contentCountProvider() + getListHeaderCount() + getListFooterCount()

        private fun getListFooterCount() =1
        private fun getListHeaderCount() = 1
    }

    data class LayoutIds(
        val listHeaderLayoutId: Int,
        val listLoadingLayoutId: Int,
        val itemHeaderLayoutId: Int,
        val itemLayoutId: Int,
        val itemFooterLayoutId: Int
    )

    companion object {

        /**
         * These ids are both RecyclerView view types and keys into LayoutIds through getLayoutId.
         */
        private const val VIEW_TYPE_LIST_HEADER = 1
        private const val VIEW_TYPE_LIST_LOADING = 2
        private const val VIEW_TYPE_ITEM_HEADER = 3
        private const val VIEW_TYPE_ITEM = 4
        private const val VIEW_TYPE_ITEM_FOOTER = 5


        fun newInstance(
            screen: String,
            bundle: Bundle? = null
        ) = ProfileVisitHistoryFragment().apply {

            // Starts from the screen argument bundle and then copies the caller's extras in.
            // Because putAll runs last, caller keys override any keys with the same name.
            arguments = DesignFragment.getArgBundle(screen).apply {

                bundle?.let { putAll(it) }
            }
        }
    }

}
