/*
 * Shows customers without holding a list. The count, item data, active state and clicks all come
 * from the caller's lambdas, and these are asked each time the RecyclerView needs them. Active
 * rows get a separate view type, so they are inflated from their own layout and never reuse views
 * recycled from normal rows.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.ViewGroup

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CustomerListItemViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.CustomerListItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CustomerListItemRecyclerAdapter(
        context: ColorStyler.PaletteProvider,
        private val countProvider: () -> Int,
        private val itemProvider: (Int) -> CustomerListItemViewModel,
        private val isActiveProvider: (Int) -> Boolean,
        private val onClick: (Int) -> Unit,
        private val layoutIdRegular: Int = R.layout.component_customer_list_item_normal,
        private val layoutIdActive: Int = R.layout.component_customer_list_item_active
) : BaseDesignRecyclerAdapter(paletteProvider = context) {

    /**
     * The two ids only have to differ. Type 2 marks a row that isActiveProvider reported as
     * active.
     */
    private val viewTypeNormal = 1
    private val viewTypeSelected = 2

    override fun getItemViewType(position: Int): Int {
        return if (isActiveProvider(position)) viewTypeSelected
            else viewTypeNormal
    }

    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == viewTypeSelected) layoutIdActive
            else layoutIdRegular
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
        // The holder receives itemProvider and onClick, so it fetches its own row data and reports
        // clicks by position.
        return CustomerListItemViewHolder(createDesignView(parent, viewType), itemProvider, onClick)
    }

    /**
     * This is evaluated on every call, so the count follows the caller's data without copying it.
     */
    override fun getItemCount() = countProvider()
}
