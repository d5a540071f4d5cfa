/*
 * Builds a sectioned list on SectionDesignAdapter in which every section gets a footer, and every
 * view is inflated from layoutIds with the palette applied. The adapter holds no data.
 * Nomenclatures, SKUs, section sizes and expansion state are read through the providers when rows
 * bind, and clicks go back as a section index or a section and item index. The header holder gets
 * the expansion test and a stricter test that also needs the section to have at least one SKU.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel.Skus
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.personal_training.PersonalTrainingNomenclatureViewHolder

/**
 * Personal training SKUs grouped by nomenclature: an expandable nomenclature header, its SKUs
 * with price and an info button, and a footer. [layoutIds] are the header, item and footer layouts.
 */
class PersonalTrainingSkusAdapter(
    private val paletteProvider: ColorStyler.PaletteProvider,
    private val layoutIds: List<Int>,
    private val nomenclatureProvider: (Int) -> Skus.Nomenclature,
    private val skuProvider: (Int, Int) -> Skus.Item,
    private val onSkuClickListener: (Int, Int) -> Unit,
    private val onSkuInfoClickListener: (Int, Int) -> Unit,
    private val sectionSizeProvider: (Int) -> Int,
    private val isSectionExpanded: (Int) -> Boolean,
    private val onSectionClickListener: (Int) -> Unit,
    private val moneyFormat: (Float?) -> String,
    sectionCountProvider: () -> Int
) : SectionDesignAdapter(sectionCountProvider, sectionSizeProvider, { true }) {

    // The last lambda holds only for an expanded, non-empty section. An expanded nomenclature with
    // zero SKUs gives false here while isSectionExpanded gives true.
    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        PersonalTrainingNomenclatureViewHolder(
            inflateDesignView(layoutIds[0], parent, paletteProvider),
            onSectionClickListener,
            nomenclatureProvider,
            isSectionExpanded,
            { section -> isSectionExpanded(section) && sectionSizeProvider(section) > 0 }
        )

    // layoutIds is read by index in header, item, footer order, so it needs at least three entries
    // or indexing throws.
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SkuViewHolder(inflateDesignView(layoutIds[1], parent, paletteProvider))

    override fun onCreateSectionFooterViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SimpleSectionViewHolder(inflateDesignView(layoutIds[2], parent, paletteProvider))

    // Declared inner so it can call the adapter's skuProvider, moneyFormat and click listeners.
    private inner class SkuViewHolder(view: View) : SimpleSectionViewHolder(view) {

        private val titleView: TextView = view.findViewById(R.id.personalTrainingSkusListItemTitle)
        private val priceView: TextView = view.findViewById(R.id.personalTrainingSkusListItemPrice)
        private val infoView: View = view.findViewById(R.id.personalTrainingSkusListItemInfoView)

        init {
            // Both listeners are set once per holder and read sectionPosition and
            // sectionItemPosition when tapped, not when created, so they report the indices the
            // holder holds at click time.
            view.setOnClickListener { onSkuClickListener(sectionPosition, sectionItemPosition) }
            infoView.setOnClickListener { onSkuInfoClickListener(sectionPosition, sectionItemPosition) }
        }

        override fun applyData(sectionPosition: Int, sectionItemPosition: Int) {
            super.applyData(sectionPosition, sectionItemPosition)
            // The SKU is looked up on every bind from the indices SectionDesignAdapter passes to
            // applyData.
            val sku = skuProvider(sectionPosition, sectionItemPosition)
            titleView.text = sku.title
            // The price may be null and goes unchanged to moneyFormat, which decides the text for
            // a missing price.
            priceView.setTextOrHide(moneyFormat(sku.price))
        }
    }
}
