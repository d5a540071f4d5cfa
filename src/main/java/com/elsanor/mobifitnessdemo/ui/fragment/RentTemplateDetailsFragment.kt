/*
 * Shows the rental slots gathered in a template, each with date, time range, duration, title and
 * price, and lets the user remove one. The presenter delivers RentTemplateDetailsViewState objects
 * to onDataLoaded, which forwards them to the view-scoped binding. The binding gives the items and
 * the money format to the adapter. Holders read the format through a lambda when they bind, and
 * the clear action sends the holder's data position back to presenter.removeItem.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.presenter.RentTemplateDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentTemplateDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentTemplateDetailsViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.TimeUtils

class RentTemplateDetailsFragment :
    DesignMvpFragment<RentTemplateDetailsView, RentTemplateDetailsPresenter>(),
    RentTemplateDetailsView {

    /**
     * Exists only while the view does; null-safe calls skip states that arrive without a view.
     */
    private var viewBinding: ViewBinding? = null

    override fun getComponentName(): String = "rental_basket"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_rent_template_details_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onDataLoaded(data: RentTemplateDetailsViewState) {
        viewBinding?.applyState(data)
    }

    inner class ViewBinding(root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)
        private val emptyView: TextView = root.findViewById(R.id.empty_state_message)
        private val adapter = Adapter()

        init {
            recyclerView.adapter = adapter
            emptyView.text = spellingResHelper.getString(R.string.rent_select_slots_empty_state)
        }

        fun applyState(state: RentTemplateDetailsViewState) {
            // The spinner follows isLoading alone, so it also shows over rows that are already
            // listed.
            progressIndicator.isVisible = state.isLoading
            emptyView.isVisible = !state.isLoading && state.items.isEmpty()
            // The format is set before notifyDataSetChanged, so rebound prices use it.
            adapter.moneyFormat = state.moneyFormat
            adapter.items = state.items
            adapter.notifyDataSetChanged()
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        var items: List<RentTemplate.SlotGroup> = emptyList()
        var moneyFormat: MoneyFormat? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_rent_template_details_list_item_canvas, parent, false)
                .withPalette()
            // The lambda reads the adapter's current format at each bind, so holders created
            // before the format was set still format prices later.
            return SlotGroupViewHolder(view) { moneyFormat }
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    inner class SlotGroupViewHolder(
        view: View,
        private val moneyFormatProvider: () -> MoneyFormat?
    ) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val price: TextView = view.findViewById(R.id.value)
        private val actionClear: View = view.findViewById(R.id.action_clear)

        init {
            actionClear.setOnClickListener {
                // A negative position means the holder has no bound data, so the tap is ignored.
                if (dataPosition >= 0) presenter.removeItem(dataPosition)
            }
        }

        override fun applyData(position: Int, data: Any?) {
            if (data !is RentTemplate.SlotGroup) return
            super.applyData(position, data)
            // The date uses a two-digit year, for example 05.03.24.
            val start = data.interval.start.toString("dd.MM.yy")
            val from = TimeUtils.formatScheduleTime(data.interval.start)
            val to = TimeUtils.formatScheduleTime(data.interval.end)
            title.text = itemView.context.getString(
                R.string.rent_details_date_length_template, start, from, to,
                TimeUtils.toDurationString(itemView.context, data.interval.toDuration())
            )
            // Blank parts are dropped before joining, so a missing title leaves just the
            // resources, with no stray comma.
            subtitle.setTextOrHide(listOf(data.title, data.resourcesTitle).filter { it.isNotBlank() }.joinToString(", "))
            // Null is passed when the cost is 0 or less, or when no money format has been set.
            price.setTextOrHide(data.cost.takeIf { it > 0.0 }?.let { moneyFormatProvider()?.format(it) })
        }
    }

    companion object {
        fun newInstance(screenName: String): RentTemplateDetailsFragment {
            return RentTemplateDetailsFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
