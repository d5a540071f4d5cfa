/*
 * Shows time slots as sections on SectionDesignAdapter. Each section has a header whose text comes
 * from headerTextProvider, one cell per slot whose text and selection are read by section and item
 * index, and a footer where isFooterEnabled allows. A tap reports the section and item index to
 * onItemClickListener. The selection lives with the caller, so cells redraw only after the adapter
 * is notified.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.ViewGroup
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record.SalonRecordTimeHeaderViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record.SalonRecordTimeItemViewHolder

/**
 * Free salon slots of a day grouped by part of the day: a titled header per group, a cell per slot time.
 * [layoutIds] are the header, item and footer layouts.
 */
class SalonRecordTimeAdapter(
    private val paletteProvider: ColorStyler.PaletteProvider,
    private val layoutIds: Triple<Int, Int, Int>,
    private val onItemClickListener: (Int, Int) -> Unit,
    private val headerTextProvider: (Int) -> String,
    private val itemTextProvider: (Int, Int) -> String,
    private val isItemSelected: (Int, Int) -> Boolean,
    sectionCountProvider: () -> Int,
    sectionSizeProvider: (Int) -> Int,
    isFooterEnabled: (Int) -> Boolean
) : SectionDesignAdapter(sectionCountProvider, sectionSizeProvider, isFooterEnabled) {

    /**
     * Headers get only the text provider and no click handling.
     */
    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SalonRecordTimeHeaderViewHolder(
            inflateDesignView(layoutIds.first, parent, paletteProvider),
            headerTextProvider
        )

    /**
     * All three callbacks take the same section and item index pair that onBindItemViewHolder
     * passes to applyData.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SalonRecordTimeItemViewHolder(
            inflateDesignView(layoutIds.second, parent, paletteProvider),
            onItemClickListener,
            itemTextProvider,
            isItemSelected
        )

    /**
     * Footers use the plain base holder, with nothing bound beyond the section index.
     */
    override fun onCreateSectionFooterViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SimpleSectionViewHolder(inflateDesignView(layoutIds.third, parent, paletteProvider))
}
