package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.ViewGroup

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CustomerListItemViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.CustomerListItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CustomerListItemRecyclerAdapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val dataCountProvider: () -> Int,
        private val dataProvider: (Int) -> CustomerListItemViewModel,
        private val isSelected: (Int) -> Boolean,
        private val onClickListener: (Int) -> Unit,
        private val normalItemLayoutId: Int = R.layout.component_customer_list_item_normal,
        private val selectedItemLayoutId: Int = R.layout.component_customer_list_item_active
) : BaseDesignRecyclerAdapter(paletteProvider = paletteProvider) {

    private val viewTypeNormal = 1
    private val viewTypeSelected = 2

    override fun getItemViewType(position: Int): Int {
        return if (isSelected(position)) viewTypeSelected
            else viewTypeNormal
    }

    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == viewTypeSelected) selectedItemLayoutId
            else normalItemLayoutId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
        return CustomerListItemViewHolder(createDesignView(parent, viewType), dataProvider, onClickListener)
    }

    override fun getItemCount() = dataCountProvider()
}
