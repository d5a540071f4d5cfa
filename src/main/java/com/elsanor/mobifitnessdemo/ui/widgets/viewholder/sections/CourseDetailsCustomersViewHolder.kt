/*
 * Hosts a horizontal nested list of customers. The outer adapter hands the list to applyData,
 * which pushes it into a CustomersAdapter created once per holder.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseDetailsViewState
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

/**
 * The course details block listing the customers of the account, for choosing whom to enrol.
 */
class CourseDetailsCustomersViewHolder(
    view: View,
    onCustomerSelected: (CourseDetailsViewState.CustomerInfo) -> Unit,
    isCard: Boolean,
    override val cardAwareProvider: CardAwareProvider?
) : SimpleRecyclerViewHolder(view), CardAwareObserver {

    private val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    private val customersAdapter: CustomersAdapter

    init {
        // The lateinit local lets the click lambda reach the adapter it is passed to; an index
        // outside items selects nothing.
        lateinit var adapter: CustomersAdapter
        adapter = CustomersAdapter(isCard) { index -> adapter.items.getOrNull(index)?.let(onCustomerSelected) }
        customersAdapter = adapter
        // Horizontal scrolling in layout order, not reversed.
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    override fun applyData(position: Int, data: Any?) {
        super.applyData(position, data)
        @Suppress("UNCHECKED_CAST")
        val customers = data as? List<CourseDetailsViewState.CustomerInfo> ?: return
        customersAdapter.updateState(customers)
    }
}
