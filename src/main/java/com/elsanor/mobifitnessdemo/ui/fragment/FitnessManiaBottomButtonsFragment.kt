/*
 * Shows three bottom actions for the club held in ClubPrefs: open the club details, call its phone
 * and build a map route. The club and call buttons work from preferences straight away. The route
 * needs a location, which the presenter delivers through onDataLoaded after onScreenReady calls
 * loadData. The location is kept in a field, so a recreated view enables the route button again
 * without a new load.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.FitnessManiaBottomButtonsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FitnessManiaBottomButtonsView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubDetails
import com.elsanor.mobifitnessdemo.ui.common.startMapRoute
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import javax.inject.Inject

class FitnessManiaBottomButtonsFragment :
    DesignMvpFragment<FitnessManiaBottomButtonsView, FitnessManiaBottomButtonsPresenter>(),
    FitnessManiaBottomButtonsView {

    @Inject
    lateinit var clubPrefs: ClubPrefs

    /**
     * Stays null until the presenter answers; a tap on the route button does nothing while it is
     * null.
     */
    private var clubLocation: LatLngLocation? = null
    private lateinit var routeButton: View

    override fun getComponentName(): String = "fitnessmania_startbuttons_bottom"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_fitnessmania_bottom_buttons_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val clubButton: View = view.findViewById(R.id.fitnessManiaClubButton)
        val callButton: View = view.findViewById(R.id.fitnessManiaCallButton)
        routeButton = view.findViewById(R.id.fitnessManiaRouteButton)

        clubButton.setOnClickListener {
            val activity = activity ?: return@setOnClickListener
            startDesignClubDetails(activity, clubPrefs.id.toString(), clubPrefs.title)
        }
        // Hidden rather than disabled when the club has no phone, so a blank number is not offered
        // for dialling.
        callButton.visibility = if (clubPrefs.phone.isNullOrBlank()) View.GONE else View.VISIBLE
        callButton.setOnClickListener { activity?.let { startPhoneCall(it, clubPrefs.phone) } }
        // Re-evaluated on each view creation, so the button is disabled on a fresh fragment and
        // enabled again after view recreation if a location was already loaded.
        routeButton.isEnabled = clubLocation != null
        routeButton.setOnClickListener { clubLocation?.let { startMapRoute(location = it) } }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onDataLoaded(location: LatLngLocation) {
        clubLocation = location
        routeButton.isEnabled = true
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): FitnessManiaBottomButtonsFragment {
            return FitnessManiaBottomButtonsFragment().apply {
                // Extra arguments are copied over the screen bundle with putAll, so a key present
                // in both takes its value from bundle.
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
