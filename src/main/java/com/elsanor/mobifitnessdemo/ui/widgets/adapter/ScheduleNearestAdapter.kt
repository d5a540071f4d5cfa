/*
 * Lays out days as sections on SectionDesignAdapter, with a footer after every section. getCount
 * gives the section count and getItemCount gives each section's size. Headers are bound by section
 * index and read their title from getHeaderTitle. Items are bound by section and item index, read
 * their data through getItemData, and report taps with the same pair.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.schedule.ScheduleNearestItemViewHolder

/**
 * The nearest classes grouped by day: a day title (hidden when blank), the day's classes and a footer.
 * [layoutIds] are the header, item and footer layouts.
 */
class ScheduleNearestAdapter(
    private val paletteProvider: ColorStyler.PaletteProvider,
    private val layoutIds: Triple<Int, Int, Int>,
    getCount: () -> Int,
    getItemCount: (Int) -> Int,
    private val getHeaderTitle: (Int) -> String,
    private val getItemData: (Int, Int) -> ScheduleItemListViewModel.Item,
    private val spellingRes: () -> SpellingResHelper,
    private val onItemSelected: (Int, Int) -> Unit
) : SectionDesignAdapter(getCount, getItemCount, { true }) {

    // The header layout must contain a TextView with id titleView, which HeaderViewHolder looks up
    // once at creation.
    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        HeaderViewHolder(inflateDesignView(layoutIds.first, parent, paletteProvider), getHeaderTitle)

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        ScheduleNearestItemViewHolder(
            inflateDesignView(layoutIds.second, parent, paletteProvider),
            getItemData,
            spellingRes,
            onItemSelected
        )

    override fun onCreateSectionFooterViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SimpleSectionViewHolder(inflateDesignView(layoutIds.third, parent, paletteProvider))

    // Nested rather than inner: it reads the title only through the provider passed to its
    // constructor.
    private class HeaderViewHolder(
        view: View,
        private val titleProvider: (Int) -> String
    ) : SimpleSectionViewHolder(view) {

        private val titleView: TextView = view.findViewById(R.id.titleView)

        // SectionDesignAdapter binds headers through applyPosition with the section index, so
        // position here is a section, not an adapter position.
        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            titleView.setTextOrHide(titleProvider(position))
        }
    }
}
