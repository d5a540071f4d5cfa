/*
 * Maps a nomenclature list kept outside the adapter onto SectionDesignAdapter. Counts, titles,
 * items and states are read through the constructor lambdas whenever a row is created or bound: by
 * section index, and also by item index for SKUs. The footer predicate given to the base class
 * holds only when isGroupEndProvider and hasNextSectionProvider are both true for the section.
 * Every row view is inflated with the same palette.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingListViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.shopping.ItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.shopping.SubHeaderViewHolder

/**
 * Nomenclature sections: a group header or sub-header (by [sectionTypeProvider]) that expands the
 * section, its SKUs, and a footer spacer after the last section of a group unless it is the last one.
 */
class ShoppingListAdapter(
    private val paletteProvider: ColorStyler.PaletteProvider,
    @LayoutRes private val headerLayoutId: Int,
    @LayoutRes private val subHeaderLayoutId: Int,
    @LayoutRes private val itemLayoutId: Int,
    @LayoutRes private val footerLayoutId: Int,
    sectionCountProvider: () -> Int,
    sectionSizeProvider: (Int) -> Int,
    isGroupEndProvider: (Int) -> Boolean,
    hasNextSectionProvider: (Int) -> Boolean,
    private val expandedStateProvider: (Int) -> Boolean,
    private val expandEnabledProvider: (Int) -> Boolean,
    private val titleProvider: (Int) -> String?,
    private val itemProvider: (Int, Int) -> ShoppingListViewModel.Item,
    private val moneyFormatProvider: (Float?) -> String,
    private val onSectionClickListener: (Int) -> Unit,
    private val onItemClickListener: (Int, Int) -> Unit,
    private val sectionTypeProvider: (Int) -> Int,
    private val sectionTypeHeader: Int,
    private val sectionTypeSubHeader: Int
) : SectionDesignAdapter(
    sectionCountProvider,
    sectionSizeProvider,
    { section -> isGroupEndProvider(section) && hasNextSectionProvider(section) }
) {

    // The provider's value is matched against the two type values passed in. Any other value
    // yields the full header, and so does every value when the two are equal; for example, with
    // header 0 and sub-header 1, a provider value of 5 gives VIEW_TYPE_HEADER.
    override fun getSectionHeaderViewType(sectionIndex: Int): Int = when (sectionTypeProvider(sectionIndex)) {
        sectionTypeHeader -> VIEW_TYPE_HEADER
        sectionTypeSubHeader -> VIEW_TYPE_SUB_HEADER
        else -> VIEW_TYPE_HEADER
    }

    // Accepts exactly the two values getSectionHeaderViewType can return.
    override fun isSectionHeaderViewType(viewType: Int): Boolean =
        viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_SUB_HEADER

    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder {
        // Both header kinds use SubHeaderViewHolder with the same providers and click listener;
        // only the inflated layout differs.
        val layoutId = if (viewType == VIEW_TYPE_SUB_HEADER) subHeaderLayoutId else headerLayoutId
        return SubHeaderViewHolder(
            expandedStateProvider,
            expandEnabledProvider,
            titleProvider,
            onSectionClickListener,
            createView(layoutId, parent)
        )
    }

    // The view type is ignored, so all SKU rows share itemLayoutId.
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        ItemViewHolder(itemProvider, moneyFormatProvider, onItemClickListener, createView(itemLayoutId, parent))

    // The footer is a bare holder over footerLayoutId with nothing bound to it.
    override fun onCreateSectionFooterViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SimpleSectionViewHolder(createView(footerLayoutId, parent))

    private fun createView(@LayoutRes layoutId: Int, parent: ViewGroup): View =
        inflateDesignView(layoutId, parent, paletteProvider)

    private companion object {
        // Private values that only need to differ from each other to pick the header layout.
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_SUB_HEADER = 2
    }
}
