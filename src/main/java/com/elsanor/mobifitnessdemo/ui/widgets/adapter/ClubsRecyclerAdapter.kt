/*
 * Section and item counts go to SectionDesignAdapter through the two size providers. This class
 * creates the header, item and footer holders and fills them. Every value is pulled at bind time
 * through the provider lambdas, indexed by section and by item within the section. All three kinds
 * are inflated with the palette provider. Footers are plain holders with nothing to bind.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubListViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

/**
 * Clubs grouped (by city): a group title, then each club with its photo, address, distance and
 * the default club mark. [layoutIds] are the header, item and footer layouts.
 */
class ClubsRecyclerAdapter(
    private val paletteProvider: ColorStyler.PaletteProvider,
    private val layoutIds: Triple<Int, Int, Int>,
    sectionCountProvider: () -> Int,
    sectionSizeProvider: (Int) -> Int,
    private val groupTitleProvider: (Int) -> String,
    private val itemProvider: (Int, Int) -> ClubListViewModel.Item,
    private val defaultLabelProvider: (Int, Int) -> String,
    private val onItemClickListener: (Int, Int) -> Unit,
    private val distanceFormat: (Number) -> String
) : SectionDesignAdapter(sectionCountProvider, sectionSizeProvider, { true }) {

    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        GroupViewHolder(inflateDesignView(layoutIds.first, parent, paletteProvider))

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        ClubViewHolder(inflateDesignView(layoutIds.second, parent, paletteProvider))

    override fun onCreateSectionFooterViewHolder(parent: ViewGroup, viewType: Int): SimpleSectionViewHolder =
        SimpleSectionViewHolder(inflateDesignView(layoutIds.third, parent, paletteProvider))

    private inner class GroupViewHolder(view: View) : SimpleSectionViewHolder(view) {

        private val titleView: TextView = view.findViewById(R.id.clubListHeaderTitleView)

        // Headers are bound by section position, which picks the group title. A blank title hides
        // the title text.
        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            titleView.setTextOrHide(groupTitleProvider(position))
        }
    }

    private inner class ClubViewHolder(view: View) : SimpleSectionViewHolder(view) {

        private val imageView: ImageView = view.findViewById(R.id.clubListItemImageView)
        private val titleView: TextView = view.findViewById(R.id.clubListItemTitleView)
        private val addressView: TextView = view.findViewById(R.id.clubListItemAddressView)
        private val distanceView: TextView = view.findViewById(R.id.clubListItemDistanceView)
        private val defaultLabelView: TextView = view.findViewById(R.id.clubListItemDefaultLabelView)

        init {
            // Positions are read when the click happens, so a recycled holder reports the club it
            // shows now, not the one it was created for.
            view.setOnClickListener { onItemClickListener(sectionPosition, sectionItemPosition) }
        }

        override fun applyData(sectionPosition: Int, sectionItemPosition: Int) {
            super.applyData(sectionPosition, sectionItemPosition)
            val club = itemProvider(sectionPosition, sectionItemPosition)
            titleView.setTextOrHide(club.title)
            addressView.setTextOrHide(club.address)
            // A club without a distance hides the distance text. Otherwise the number is formatted
            // by the given function.
            distanceView.setTextOrHide(club.distance?.let(distanceFormat))
            // The label text is asked for only for the default club. For other clubs, null hides
            // the label.
            defaultLabelView.setTextOrHide(
                if (club.isDefault) defaultLabelProvider(sectionPosition, sectionItemPosition) else null
            )
            // A blank image URL hides the image and clears any pending Glide load, so a recycled
            // holder neither shows nor later receives a previous club's photo.
            imageView.visibility = if (club.imageUrl.isBlank()) View.GONE else View.VISIBLE
            if (club.imageUrl.isNotBlank()) {
                Glide.with(imageView).load(club.imageUrl).centerCrop().into(imageView)
            } else {
                Glide.with(imageView).clear(imageView)
            }
        }
    }
}
