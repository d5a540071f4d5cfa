/*
 * Flattens sections into one list. It precomputes four tables indexed by adapter position: the
 * section, the index within that section, and whether the row is a header or a footer.
 * setupIndices fills them from the abstract section methods. An observer registered in init reruns
 * it on every notify call, and the lookups rerun it when asked for a position beyond the tables.
 * Creation is routed by view type and binding by the tables, to the header, footer or item methods
 * that subclasses implement.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of sections, each laid out as a header, its items and, where [hasFooterInSection], a footer.
 * Adapter positions are mapped to (section, item within section) on every change of the data.
 */
abstract class SectionedRecyclerViewAdapter<H : RecyclerView.ViewHolder, VH : RecyclerView.ViewHolder, F : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * All four tables are sized to count and replaced whole by setupIndices, never patched.
     */
    private var sectionForPosition = IntArray(0)
    private var positionWithinSection = IntArray(0)
    private var isHeader = BooleanArray(0)
    private var isFooter = BooleanArray(0)
    /**
     * Row total from the last setupIndices; zero until the first build.
     */
    private var count = 0

    init {
        // Registered in the constructor, so every notify call on this adapter, whether full or
        // ranged, rebuilds all tables from scratch.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = setupIndices()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = setupIndices()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = setupIndices()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = setupIndices()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = setupIndices()
        })
    }

    protected abstract fun getSectionCount(): Int

    protected abstract fun getItemCountForSection(section: Int): Int

    /**
     * Open and true by default, so every section has a header unless a subclass overrides this.
     */
    protected open fun hasHeaderInSection(section: Int): Boolean = true

    protected abstract fun hasFooterInSection(section: Int): Boolean

    protected abstract fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): H

    protected abstract fun onCreateSectionFooterViewHolder(parent: ViewGroup, viewType: Int): F

    protected abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): VH

    protected abstract fun onBindSectionHeaderViewHolder(holder: H, section: Int)

    protected abstract fun onBindSectionFooterViewHolder(holder: F, section: Int)

    protected abstract fun onBindItemViewHolder(holder: VH, section: Int, position: Int)

    /**
     * If the type methods are overridden, isSectionHeaderViewType and isSectionFooterViewType must
     * recognise the new values too, or onCreateViewHolder sends those holders to
     * onCreateItemViewHolder.
     */
    protected open fun getSectionHeaderViewType(sectionIndex: Int): Int = TYPE_SECTION_HEADER

    protected open fun getSectionFooterViewType(sectionIndex: Int): Int = TYPE_SECTION_FOOTER

    protected open fun getSectionItemViewType(sectionIndex: Int, sectionItemIndex: Int): Int = TYPE_ITEM

    protected open fun isSectionHeaderViewType(viewType: Int): Boolean = viewType == TYPE_SECTION_HEADER

    protected open fun isSectionFooterViewType(viewType: Int): Boolean = viewType == TYPE_SECTION_FOOTER

    /**
     * Rebuilds every table from the current section data. Two sections of 2 and 0 items, with a
     * footer only on the first, give count 2+1+1 + 0+1 = 5 and rows header0, item(0,0), item(0,1),
     * footer0, header1.
     */
    fun setupIndices() {
        val sections = getSectionCount()
        // Each provider is asked once per section and its answers are stored, so count and the
        // fill loop below agree even if a provider would later answer differently.
        val sizes = IntArray(sections) { getItemCountForSection(it) }
        val headers = BooleanArray(sections) { hasHeaderInSection(it) }
        val footers = BooleanArray(sections) { hasFooterInSection(it) }
        // Worked out first so the tables can be allocated at their exact size.
        count = (0 until sections).sumOf { sizes[it] + (if (headers[it]) 1 else 0) + (if (footers[it]) 1 else 0) }
        sectionForPosition = IntArray(count)
        positionWithinSection = IntArray(count)
        isHeader = BooleanArray(count)
        isFooter = BooleanArray(count)
        var index = 0
        for (section in 0 until sections) {
            if (headers[section]) {
                // Headers and footers store -1 as their in-section position; only item rows hold a
                // real index.
                setPrecomputedItem(index++, header = true, footer = false, section = section, position = -1)
            }
            for (position in 0 until sizes[section]) {
                setPrecomputedItem(index++, header = false, footer = false, section = section, position = position)
            }
            // A footer goes after the section's last item, or right after the header when the
            // section is empty.
            if (footers[section]) {
                setPrecomputedItem(index++, header = false, footer = true, section = section, position = -1)
            }
        }
    }

    private fun setPrecomputedItem(index: Int, header: Boolean, footer: Boolean, section: Int, position: Int) {
        isHeader[index] = header
        isFooter[index] = footer
        sectionForPosition[index] = section
        positionWithinSection[index] = position
    }

    override fun getItemCount(): Int {
        // A zero count triggers a rebuild, which covers the first call before any notify; an empty
        // list therefore rebuilds on every call.
        if (count == 0) setupIndices()
        return count
    }

    fun isSectionHeaderPosition(position: Int): Boolean {
        ensureIndices(position)
        return isHeader[position]
    }

    fun isSectionFooterPosition(position: Int): Boolean {
        ensureIndices(position)
        return isFooter[position]
    }

    fun getSectionForPosition(position: Int): Int {
        ensureIndices(position)
        return sectionForPosition[position]
    }

    fun getPositionInSection(position: Int): Int {
        ensureIndices(position)
        return positionWithinSection[position]
    }

    private fun ensureIndices(position: Int) {
        // Rebuilds only when the position lies beyond the current tables, such as after data grew
        // without a notify. A position inside stale tables is answered from them, and one still at
        // or past count after the rebuild throws on the array access.
        if (position >= count) setupIndices()
    }

    override fun getItemViewType(position: Int): Int {
        // The section is looked up first. Header and footer are then tested in that order, and the
        // remaining rows are items.
        val section = getSectionForPosition(position)
        return when {
            isSectionHeaderPosition(position) -> getSectionHeaderViewType(section)
            isSectionFooterPosition(position) -> getSectionFooterViewType(section)
            else -> getSectionItemViewType(section, getPositionInSection(position))
        }
    }

    /**
     * Routes by view type alone, because no position is known when a holder is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        isSectionHeaderViewType(viewType) -> onCreateSectionHeaderViewHolder(parent, viewType)
        isSectionFooterViewType(viewType) -> onCreateSectionFooterViewHolder(parent, viewType)
        else -> onCreateItemViewHolder(parent, viewType)
    }

    /**
     * H, VH and F are erased at run time, so these casts check nothing here. The holder must match
     * what onCreateViewHolder made for the same view type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = getSectionForPosition(position)
        when {
            isSectionHeaderPosition(position) -> onBindSectionHeaderViewHolder(holder as H, section)
            isSectionFooterPosition(position) -> onBindSectionFooterViewHolder(holder as F, section)
            else -> onBindItemViewHolder(holder as VH, section, getPositionInSection(position))
        }
    }

    companion object {
        /**
         * The default type checks compare against these three distinct values exactly.
         */
        const val TYPE_SECTION_HEADER = -1
        const val TYPE_SECTION_FOOTER = -2
        const val TYPE_ITEM = -3
    }
}
