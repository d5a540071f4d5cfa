/*
 * Binds a rented-hall summary into a list card: a title, optional cost, area and capacity cells,
 * an "about" action, and a swipeable photo pager with a page indicator or a placeholder. The init
 * block wires the pager and the click callbacks once per holder. applyData fetches the current
 * money format and forwards HallSummary items to applyState. applyState hands each text and its
 * cell layout to setTextOrHide, then derives the divider and info-row visibility from the
 * visibility those layouts end up with. A click on the card, a pager image or the placeholder
 * reports dataPosition through onViewClick.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.rent

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.ui.widgets.AppPagerIndicator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ImagePagerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class RentHallSummaryViewHolder(
    view: View,
    override val cardAwareProvider: CardAwareProvider,
    private val moneyFormatProvider: (() -> MoneyFormat?)? = null,
    private val spellingResHelper: SpellingResHelper,
    private val onViewClick: ((Int) -> Unit)? = null,
    private val onAboutClick: ((View) -> Unit)? = null
) : SimpleRecyclerViewHolder(view), CardAwareObserver {

    private val title: TextView = view.findViewById(R.id.rent_hall_title)
    private val costLayout: View = view.findViewById(R.id.price_layout)
    private val cost: TextView = view.findViewById(R.id.price_value)
    private val areaLayout: View = view.findViewById(R.id.area_layout)
    private val area: TextView = view.findViewById(R.id.area_value)
    private val capacityLayout: View = view.findViewById(R.id.capacity_layout)
    private val capacity: TextView = view.findViewById(R.id.capacity_value)
    private val aboutLayout: View = view.findViewById(R.id.about_layout)
    private val costAreaDivider: View = view.findViewById(R.id.cost_area_divider)
    private val areaCapacityDivider: View = view.findViewById(R.id.area_capacity_divider)
    private val infoDetailsFrame: View = view.findViewById(R.id.rent_info_row)
    private val placeholderImage: View = view.findViewById(R.id.placeholderImage)
    private val aboutText: TextView = view.findViewById(R.id.about_text)
    private var imagePagerAdapter: ImagePagerAdapter = ImagePagerAdapter()
    private var rentInfoItemPhotoIndicatorView: AppPagerIndicator = view
        .findViewById(R.id.rent_pictures_view_pager_indicator)
    private var rentInfoItemPhotoViewPager: ViewPager = view
        .findViewById(R.id.rent_pictures_view_pager)

    init {
        (view as ViewGroup).clipToOutline = true
        rentInfoItemPhotoViewPager.adapter = imagePagerAdapter
        rentInfoItemPhotoIndicatorView.setViewPager(rentInfoItemPhotoViewPager)

        // This is only the initial state; applyState shows or hides the action again for each
        // item, depending on its description.
        if (onAboutClick != null) {
            aboutLayout.setOnClickListener {
                onAboutClick.invoke(it)
            }
            aboutLayout.visibility = View.VISIBLE
        } else {
            aboutLayout.visibility = View.GONE
        }

        if (onViewClick != null) {
            view.setOnClickListener {
                // dataPosition is read when the click happens, not captured here, so a recycled
                // holder reports the item it currently shows.
                onViewClick.invoke(dataPosition)
            }
        }

        // Selecting a pager image counts as a card click; the safe call makes it a no-op when no
        // onViewClick was given.
        imagePagerAdapter.setOnSelectListener { _, _ ->
            onViewClick?.invoke(dataPosition)
        }

        placeholderImage.setOnClickListener {
            onViewClick?.invoke(dataPosition)
        }
    }

    override fun applyData(position: Int, data: Any?) {
        super.applyData(position, data)

        // The format is fetched on every bind, so a format that changes between binds is picked
        // up; with no provider it stays null.
        val format = moneyFormatProvider?.invoke()

        // Data of any other type returns here, leaving the views as the previous bind set them.
        if (data !is UserRent.HallSummary) return

        applyState(data, format)
    }

    fun applyState(data: UserRent.HallSummary, format: MoneyFormat?) {
        title.text = data.title

        // A zero cost hides the cell; with a null format a nonzero cost still shows the prefix,
        // followed by a space and no amount.
        val costText: String = if (data.cost == 0) {
            ""
        } else {
            val formattedCost = format?.format(data.cost) ?: ""
            itemView.resources.getString(R.string.rent_hall_summary_cost_from) + " $formattedCost"
        }
        cost.setTextOrHide(costText, costLayout)

        val areaText: String = if (data.area.isEmpty()) {
            ""
        } else {
            val areaInt = data.area.toIntOrNull()
            // Only an area that parses to zero is hidden: "0" or "00" yields "", "25" is put into
            // the template, and a non-numeric "abc" is shown as is.
            if (areaInt == null || areaInt != 0) {
                itemView.resources.getString(R.string.rent_hall_summary_area_value_template, data.area)
            } else {
                ""
            }
        }
        area.setTextOrHide(areaText, areaLayout)

        // A zero or negative capacity gives an empty text.
        val capacityText: String = if (data.capacity > 0) {
            itemView.resources.getString(R.string.rent_hall_summary_property_capacity_template, data.capacity.toString())
        } else {
            ""
        }
        capacity.setTextOrHide(capacityText, capacityLayout)

        if (data.description.isNotEmpty() && onAboutClick != null) {
            // The description rides on the view's tag, so the onAboutClick handler can read it
            // from the View it is passed.
            aboutLayout.tag = data.description
            aboutLayout.visibility = View.VISIBLE
        } else {
            aboutLayout.visibility = View.GONE
        }

        imagePagerAdapter.setItems(data.pictures)
        // One picture shows no indicator; zero pictures show the placeholder instead of the pager
        // content.
        rentInfoItemPhotoIndicatorView.visibility = if (data.pictures.size > 1) View.VISIBLE else View.GONE
        placeholderImage.visibility = if (data.pictures.isEmpty()) View.VISIBLE else View.GONE

        // These checks read layout visibility, so they must stay after the three setTextOrHide
        // calls. With only cost and capacity present, both dividers are gone.
        costAreaDivider.visibility = if (costLayout.visibility == View.VISIBLE && areaLayout.visibility == View.VISIBLE)
            View.VISIBLE else View.GONE

        areaCapacityDivider.visibility = if (areaLayout.visibility == View.VISIBLE && capacityLayout.visibility == View.VISIBLE)
            View.VISIBLE else View.GONE

        // The whole info row collapses only when none of the three cells is visible.
        infoDetailsFrame.visibility = if (costLayout.visibility != View.VISIBLE &&
            areaLayout.visibility != View.VISIBLE &&
            capacityLayout.visibility != View.VISIBLE) {
            View.GONE
        } else {
            View.VISIBLE
        }

        aboutText.text = spellingResHelper.getString(R.string.rent_hall_summary_action_about)
    }
}
