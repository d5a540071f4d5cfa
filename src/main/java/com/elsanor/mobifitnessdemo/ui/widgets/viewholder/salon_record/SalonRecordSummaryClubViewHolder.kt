/*
 * Binds the single club block of a salon booking. It ignores its position, reads the club from
 * clubProvider on each bind, and sends taps to three callbacks that take no arguments.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

/**
 * The club of a salon booking with the buttons to change it, call it and build a route to it.
 */
class SalonRecordSummaryClubViewHolder(
    view: View,
    onChangeClubClicked: () -> Unit,
    onCallClubClicked: () -> Unit,
    onRouteClubClicked: () -> Unit,
    private val spellingResHelper: SpellingResHelper,
    private val clubProvider: () -> SalonRecordViewModel.ClubSummary?
) : SimpleRecyclerViewHolder(view) {

    private val labelView: TextView = view.findViewById(R.id.salonRecordSummaryClubLabelView)
    private val titleView: TextView = view.findViewById(R.id.salonRecordSummaryClubTitleView)
    private val addressView: TextView = view.findViewById(R.id.salonRecordSummaryClubAddressView)
    private val changeView: View = view.findViewById(R.id.salonRecordSummaryClubChangeView)
    private val callButton: View = view.findViewById(R.id.salonRecordSummaryClubCallButton)
    private val routeButton: View = view.findViewById(R.id.salonRecordSummaryClubRouteButton)

    init {
        // The whole club layout and the change view both trigger the change callback; the layout
        // is looked up only here.
        view.findViewById<View>(R.id.salonRecordSummaryClubLayout).setOnClickListener { onChangeClubClicked() }
        changeView.setOnClickListener { onChangeClubClicked() }
        callButton.setOnClickListener { onCallClubClicked() }
        routeButton.setOnClickListener { onRouteClubClicked() }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val club = clubProvider()
        // The label is re-read through spellingResHelper on every bind.
        labelView.text = spellingResHelper.getString(R.string.club)
        // Without a club, the title shows the login_club_hint string.
        titleView.text = club?.title ?: spellingResHelper.getString(R.string.login_club_hint)
        addressView.setTextOrHide(club?.address)
        // The call button needs a non-blank phone; a null club hides it.
        callButton.visibility = if (club?.phone.isNullOrBlank()) View.GONE else View.VISIBLE
        // The route button needs both coordinates; once club?.lat is non-null, club is smart-cast
        // to non-null for the lng check.
        routeButton.visibility = if (club?.lat == null || club.lng == null) View.GONE else View.VISIBLE
    }
}
