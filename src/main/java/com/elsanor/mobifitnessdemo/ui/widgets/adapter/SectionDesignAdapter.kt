/*
 * Connects SectionedRecyclerViewAdapter to provider functions and to one holder base type,
 * SimpleSectionViewHolder. Headers and footers are bound through applyPosition with the section
 * index. Items are bound through applyData with the section and item index, so subclasses only
 * have to create holders. The base default header rule is kept, so every section has a header.
 * Views come from inflateDesignView, which applies a palette when one is given.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

/**
 * Sections given by providers: [sectionCountProvider] sections, [sectionSizeProvider] items in each,
 * a header before each and a footer after each one [isFooterEnabled] accepts.
 */
abstract class SectionDesignAdapter(
    private val sectionCountProvider: () -> Int,
    private val sectionSizeProvider: (Int) -> Int,
    private val isFooterEnabled: (Int) -> Boolean
) : SectionedRecyclerViewAdapter<SimpleSectionViewHolder, SimpleSectionViewHolder, SimpleSectionViewHolder>() {

    /**
     * The providers are asked whenever the base class rebuilds its position tables, not on each
     * bind.
     */
    override fun getSectionCount(): Int = sectionCountProvider()

    override fun getItemCountForSection(section: Int): Int = sectionSizeProvider(section)

    override fun hasFooterInSection(section: Int): Boolean = isFooterEnabled(section)

    override fun onBindSectionHeaderViewHolder(holder: SimpleSectionViewHolder, section: Int) {
        // The header receives its section index, not its adapter position.
        holder.applyPosition(section)
    }

    override fun onBindSectionFooterViewHolder(holder: SimpleSectionViewHolder, section: Int) {
        holder.applyPosition(section)
    }

    override fun onBindItemViewHolder(holder: SimpleSectionViewHolder, section: Int, position: Int) {
        // position is the index inside the section: the third item of section 1 arrives as (1, 2).
        holder.applyData(section, position)
    }

    protected fun inflateDesignView(
        @LayoutRes layoutId: Int,
        parent: ViewGroup,
        paletteProvider: ColorStyler.PaletteProvider?
    ): View {
        // attachToRoot is false because RecyclerView attaches the view itself, while parent still
        // supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // With no palette the inflated view is returned as is; otherwise whatever withPalette
        // returns.
        return paletteProvider?.let { view.withPalette(it) } ?: view
    }
}
