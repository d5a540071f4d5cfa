package com.elsanor.mobifitnessdemo.ui.widgets.viewholder

import android.view.View

/**
 * A row of a sectioned list: headers and footers get their section index through [applyPosition],
 * items get their section index and index within the section through [applyData].
 */
open class SimpleSectionViewHolder(itemView: View) : SimpleRecyclerViewHolder(itemView) {

    var sectionPosition = -1
        private set
    var sectionItemPosition = -1
        private set

    override fun applyPosition(position: Int) {
        sectionPosition = position
        sectionItemPosition = -1
        super.applyPosition(position)
    }

    open fun applyData(sectionPosition: Int, sectionItemPosition: Int) {
        this.sectionPosition = sectionPosition
        this.sectionItemPosition = sectionItemPosition
    }
}
