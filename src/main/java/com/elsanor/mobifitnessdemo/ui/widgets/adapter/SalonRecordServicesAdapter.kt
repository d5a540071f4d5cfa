/*
 * Lays out salon services on SectionDesignAdapter. Each group becomes a section with a header, its
 * services and, when isFooterEnabled allows, a footer. The adapter keeps no state: titles,
 * expansion, item data and selection are read from the providers when rows bind, and clicks go out
 * as a group index or a group and item index pair. Every view is inflated from layoutIds with the
 * palette applied.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.ViewGroup
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record.SalonRecordServiceGroupViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record.SalonRecordServiceItemViewHolder

/**
 * Salon services by group: an expandable group header, then the group's services with a check
 * and an info button. [layoutIds] are the header, item and footer layouts.
 */
class SalonRecordServicesAdapter(
    private val paletteProvider: ColorStyler.PaletteProvider,
    private val layoutIds: Triple<Int, Int, Int>,
    sectionCountProvider: () -> Int,
    sectionSizeProvider: (Int) -> Int,
    isFooterEnabled: (Int) -> Boolean,
    private val moneyFormat: (Float?, Float?) -> String,
    private val onGroupClickListener: (Int) -> Unit,
    private val groupTitleProvider: (Int) -> String,
    private val isGroupExpanded: (Int) -> Boolean,
    private val onItemClickListener: (Int, Int) -> Unit,
    private val onItemInfoClickListener: (Int, Int) -> Unit,
    private val itemProvider: (Int, Int) -> SalonRecordViewModel.Services.Item,
    private val isItemSelected: (Int, Int) -> Boolean
) : SectionDesignAdapter(sectionCountProvider, sectionSizeProvider, isFooterEnabled) {

    /**
     * A header click only reports the group index. The expansion state lives with the caller, and
     * a change in section sizes reaches the position tables only after a data-change notification.
     */
    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SalonRecordServiceGroupViewHolder(
            inflateDesignView(layoutIds.first, parent, paletteProvider),
            onGroupClickListener,
            groupTitleProvider,
            isGroupExpanded
        )

    /**
     * The two-argument moneyFormat and the selection test are handed to the holder unchanged and
     * called with the section and item index it is bound with.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SalonRecordServiceItemViewHolder(
            inflateDesignView(layoutIds.second, parent, paletteProvider),
            onItemClickListener,
            onItemInfoClickListener,
            itemProvider,
            isItemSelected,
            moneyFormat
        )

    /**
     * Footers get the base holder with no binding of their own beyond applyPosition.
     */
    override fun onCreateSectionFooterViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SimpleSectionViewHolder(inflateDesignView(layoutIds.third, parent, paletteProvider))
}
