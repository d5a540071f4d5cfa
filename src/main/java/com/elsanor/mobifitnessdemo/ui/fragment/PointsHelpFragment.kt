/*
 * Shows a list of ways to earn points, themed by a palette. When the screen is ready the presenter
 * loads the entries and hands them back through onDataLoaded. That method replaces the stored list
 * and refreshes the adapter. The adapter reads the list through lambdas and wraps it with a header
 * row first and a footer row last. Item holders map each adapter position back to a list index by
 * skipping the header.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsHelpPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsHelpView
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

/**
 * @PointsHelpFragment - компонент списка способов начисления баллов
 */
class PointsHelpFragment : DesignMvpFragment<PointsHelpView, PointsHelpPresenter>(), PointsHelpView  {

    private lateinit var pointsHelpRecyclerView: RecyclerView
    /**
     * Starts empty, so the adapter reports zero rows until data arrives.
     */
    private var data: List<PointsInfo> = listOf()

    override fun getComponentName() = "how_to_get_points"
    override fun getCanvasLayoutId(variant: String) = R.layout.component_points_help_canvas
    override fun getCardsLayoutId(variant: String) = R.layout.component_points_help_cards

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pointsHelpRecyclerView = view.findViewById(R.id.pointsHelpRecyclerView)

        // The lambdas read the field each time they run, so a list later assigned in onDataLoaded
        // reaches the same adapter without rebuilding it.
        pointsHelpRecyclerView.adapter = PointsHelpRecyclerAdapter(this, createLayoutIds(paletteName), {data.size}, { data[it] } )

    }

    // шапка, элемент и подвал списка; в палитре canvas шапка и подвал пустые
    private fun createLayoutIds(paletteName: String): Triple<Int, Int, Int> {
        // Any palette name other than "cards" falls through to the canvas layouts.
        return if (paletteName == "cards")
            Triple(R.layout.component_points_help_list_header_cards,
                R.layout.component_points_help_list_item_cards,
                R.layout.component_points_help_list_footer_cards)
        else
            Triple(R.layout.component_points_help_empty_view,
                R.layout.component_points_help_list_item_canvas,
                R.layout.component_points_help_empty_view)
    }

    class PointsHelpRecyclerAdapter(paletteProvider: ColorStyler.PaletteProvider,
                                    private val layoutIds: Triple<Int, Int, Int>,
                                    private val dataCountProvider: () -> Int,
                                    private val dataProvider: (Int) -> PointsInfo,
    ) : BaseDesignRecyclerAdapter(false, paletteProvider) {

        private val viewTypeHeader = 1
        private val viewTypeItem = 2
        private val viewTypeFooter = 3

        override fun getItemViewType(position: Int): Int {
            // With 3 entries itemCount is 5: position 0 is the header, position 4 is the footer,
            // and positions 1 to 3 are items. Because the count is either 0 or at least 3, header
            // and footer never share a position.
            return if (position == 0) viewTypeHeader
            else if (position == itemCount - 1) viewTypeFooter
            else viewTypeItem
        }

        override fun getLayoutId(viewType: Int): Int {
            return if (viewType == viewTypeHeader) layoutIds.first
            else if (viewType == viewTypeItem) layoutIds.second
            else if (viewType == viewTypeFooter) layoutIds.third
            else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return if (viewType == viewTypeHeader)
                SimpleRecyclerViewHolder(createDesignView(parent, viewType))
            else if (viewType == viewTypeItem)
                // Item holders get getItemData rather than the raw provider, so the header offset
                // is applied before the list is indexed.
                PointHelpViewHolder(createDesignView(parent, viewType), ::getItemData)
            else if (viewType == viewTypeFooter)
                SimpleRecyclerViewHolder(createDesignView(parent, viewType))
            else SimpleRecyclerViewHolder(View(parent.context))
        }

        /**
         * An empty list yields no rows at all, hiding the header and footer too; otherwise two
         * rows are added around the entries.
         */
        override fun getItemCount(): Int = dataCountProvider().run { if (this > 0) this + 2 else 0}

        internal fun getItemData(position: Int): PointsInfo {
            // учесть шапку при подсчете позиции
            return dataProvider(position - 1)
        }
    }

    class PointHelpViewHolder(view: View, private val dataProvider: (Int) -> PointsInfo) : SimpleRecyclerViewHolder(view) {
        private val valueView: TextView = view.findViewById(R.id.pointsHelpItemValueView)
        private val titleView: TextView = view.findViewById(R.id.pointsHelpItemTitleView)

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            // This position is the adapter position; the provider shifts it by one for the header.
            val data = dataProvider(position)
            titleView.text = data.help
            // Credits are shown as an integer, and a value whose integer form is zero or negative
            // is displayed as "0".
            valueView.text = if (data.credits.toInt() > 0) data.credits.toInt().toString() else "0"
        }
    }

    companion object {

        fun newInstance(screenName: String): PointsHelpFragment {
            return PointsHelpFragment().apply {
                arguments = getArgBundle(screenName)
            }
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Loading starts only once the screen is ready, and the result comes back through
        // onDataLoaded.
        presenter.loadData()
    }

    override fun onDataLoaded(items: List<PointsInfo>) {
        this.data = items
        // The whole list is swapped, so the entire adapter is refreshed instead of individual
        // rows.
        pointsHelpRecyclerView.adapter?.notifyDataSetChanged()
    }
}
