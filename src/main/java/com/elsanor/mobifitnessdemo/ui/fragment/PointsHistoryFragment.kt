/*
 * Shows a user's points history as a list that loads when the screen becomes ready and reloads on
 * pull-to-refresh. Each load turns the refresh spinner on and asks the presenter for data. Results
 * arrive through onHistoryLoaded, which stores the list, redraws the adapter, stops the spinner
 * and sets a count title. The adapter reads entries only through lambdas over the fragment's data
 * field, so replacing that field and notifying is enough to refresh. A non-empty list gets a
 * header row and a footer row around its entries, and the palette decides the layouts for those
 * rows.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.PointsHistory
import com.elsanor.mobifitnessdemo.database.fieldtype.PointsHistoryDirection
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsHistoryView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import org.joda.time.DateTime

class PointsHistoryFragment : DesignMvpFragment<PointsHistoryView, PointsHistoryPresenter>(), PointsHistoryView {

    companion object {
        /**
         * Builds the fragment with its arguments taken from getArgBundle for the given screen
         * name.
         */
        fun newInstance(screenName: String) = PointsHistoryFragment().apply {
            arguments = getArgBundle(screenName)
        }
    }

    private lateinit var pointsHistoryRecyclerView: RecyclerView
    private lateinit var pointsHistoryTitleView: TextView
    private lateinit var pointsHistorySwipeRefreshLayout: SwipeRefreshLayout
    /**
     * This list is replaced whole on each load. The adapter's lambdas read it at call time, so
     * they see the new list after notifyDataSetChanged.
     */
    private var data: List<PointsHistory> = emptyList()

    override fun getComponentName() = "points_history"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_points_history_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_points_history_cards

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pointsHistorySwipeRefreshLayout = view.findViewById(R.id.pointsHistorySwipeRefreshLayout)
        pointsHistoryRecyclerView = view.findViewById(R.id.pointsHistoryRecyclerView)
        pointsHistoryTitleView = view.findViewById(R.id.pointsHistoryTitleView)
        // A pull-to-refresh takes the same load path as the first load.
        pointsHistorySwipeRefreshLayout.setOnRefreshListener { loadData() }

        val layoutIds = createLayoutIds(paletteName)
        val dateFormat = getString(R.string.date_only_short_format)
        // Lambdas are passed instead of the list, so later reassignments of data stay visible to
        // the adapter; this fragment serves as the palette provider.
        pointsHistoryRecyclerView.adapter = PointsHistoryRecyclerAdapter(this, layoutIds, { data.size }, { pos -> data[pos] }, dateFormat)
    }

    /**
     * Any palette other than "cards", including null, uses the empty-view layout for the header
     * and footer rows, but those rows still take positions.
     */
    private fun createLayoutIds(paletteName: String?): Triple<Int, Int, Int> = if (paletteName == "cards") {
        Triple(R.layout.component_points_history_list_header_cards,
                R.layout.component_points_history_list_item_cards,
                R.layout.component_points_history_list_footer_cards)
    } else {
        Triple(R.layout.component_points_history_empty_view,
                R.layout.component_points_history_list_item_canvas,
                R.layout.component_points_history_empty_view)
    }

    /**
     * The first load is triggered here rather than in onViewCreated.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        loadData()
    }

    private fun loadData() {
        // The spinner is turned off only in onHistoryLoaded.
        pointsHistorySwipeRefreshLayout.isRefreshing = true
        presenter.loadData()
    }

    override fun onHistoryLoaded(items: List<PointsHistory>) {
        this.data = items
        pointsHistoryRecyclerView.adapter?.notifyDataSetChanged()
        pointsHistorySwipeRefreshLayout.isRefreshing = false
        pointsHistoryTitleView.text = if (this.data.isEmpty()) {
            getString(R.string.points_history_count_text_no_data)
        } else {
            // The plural form is chosen by the entry count, which also fills the text; for 3
            // entries both the quantity and the argument are 3.
            resources.getQuantityString(R.plurals.points_history_count_text, this.data.size, this.data.size)
        }
    }

    class PointsHistoryRecyclerAdapter(
            paletteProvider: ColorStyler.PaletteProvider,
            private val layoutIds: Triple<Int, Int, Int>,
            private val dataCountProvider: () -> Int,
            private val dataProvider: (Int) -> PointsHistory,
            private val datePattern: String) : BaseDesignRecyclerAdapter(false, paletteProvider) {

        private val viewTypeHeader = 1
        private val viewTypeItem = 2
        private val viewTypeFooter = 3

        /**
         * The cases are checked in order. With 3 entries itemCount is 5, so position 0 is the
         * header, position 4 is the footer and positions 1 to 3 are entries.
         */
        override fun getItemViewType(position: Int): Int = when (position) {
            0 -> viewTypeHeader
            itemCount - 1 -> viewTypeFooter
            else -> viewTypeItem
        }

        override fun getLayoutId(viewType: Int): Int = when (viewType) {
            viewTypeHeader -> layoutIds.first
            viewTypeItem -> layoutIds.second
            viewTypeFooter -> layoutIds.third
            else -> 0
        }

        /**
         * An unknown view type gets a bare View, so holder creation does not fail.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder = when (viewType) {
            viewTypeHeader -> SimpleRecyclerViewHolder(createDesignView(parent, viewType))
            viewTypeItem -> PointHistoryViewHolder(createDesignView(parent, viewType), this::getItemData, datePattern)
            viewTypeFooter -> SimpleRecyclerViewHolder(createDesignView(parent, viewType))
            else -> SimpleRecyclerViewHolder(View(parent.context))
        }

        /**
         * Subtracts one to skip the header, so adapter position 1 maps to entry 0.
         */
        fun getItemData(position: Int) = dataProvider(position - 1)

        /**
         * An empty list yields 0 rows, so no header or footer is shown; otherwise two rows are
         * added, for the header and footer.
         */
        override fun getItemCount(): Int = dataCountProvider().run { if (this == 0) this else this + 2 }
    }

    class PointHistoryViewHolder(view: View, private val dataProvider: (Int) -> PointsHistory, private val datePattern: String) : SimpleRecyclerViewHolder(view) {

        private val titleView = view.findViewById<TextView>(R.id.pointsHistoryItemTitleView)
        private val dateView = view.findViewById<TextView>(R.id.pointsHistoryItemDateView)
        private val valueView = view.findViewById<TextView>(R.id.pointsHistoryItemValueView)

        override fun applyPosition(position: Int) {
            super.applyPosition(position)

            // The position here is the adapter position, and the provider shifts it by one.
            val data = dataProvider(position)
            titleView.text = data.comment
            dateView.text = DateTime(data.date).toString(datePattern)
            // Credits go through Double and are truncated toward zero, so a value of 12.7 shows as
            // 12.
            valueView.text = getValueText(data.credits.toDouble().toInt(), data.direction)
        }

        /**
         * Only direction sets the sign, because the absolute value is shown: -5 with IN gives "5",
         * and 5 with any other direction gives "-5".
         */
        private fun getValueText(value: Int, direction: PointsHistoryDirection) =
                "${if (direction == PointsHistoryDirection.IN) "" else "-"}${Math.abs(value)}"
    }
}
