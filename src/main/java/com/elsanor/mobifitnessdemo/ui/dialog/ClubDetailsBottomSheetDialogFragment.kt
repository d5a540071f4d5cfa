/*
 * Shows one club in a bottom sheet: a photo pager that advances on a timer, the title, the
 * address, the distance from the customer, and a row of action buttons. The club id and the
 * selectable flag come from the arguments that newInstance sets. On every resume the presenter
 * loads the club, and onDataLoaded stores the model and refreshes the photos, text and buttons.
 * Location updates run from onResume to onPause, and each fix recomputes the distance against the
 * stored model. Click handlers read whatever model is current when they fire.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.LocationManager
import com.elsanor.mobifitnessdemo.android.integration.MapManager
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecord
import com.elsanor.mobifitnessdemo.ui.common.startMapRoute
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import com.elsanor.mobifitnessdemo.ui.common.startSimpleShare
import com.elsanor.mobifitnessdemo.ui.utils.distanceFormat
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppPagerIndicator
import com.elsanor.mobifitnessdemo.ui.widgets.LifeCycleTimer
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ImagePagerAdapter
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import javax.inject.Inject

class ClubDetailsBottomSheetDialogFragment : DesignMvpBottomSheetDialogFragment<ClubView, ClubPresenter>(), ClubView {

    /**
     * The host activity implements this. onAttach picks it up with a safe cast, so a host that
     * does not implement it leaves callback null, and selecting only dismisses the sheet.
     */
    interface Callback {
        fun onClubSelected(clubId: Long, clubName: String)
    }

    companion object {
        private const val ARG_CLUB_ID = "clubId"
        private const val ARG_IS_SELECTABLE = "isSelectable"

        /**
         * The club id is stored as a string, and onSelected later parses it to Long. Leaving
         * isSelectable false shows the Details and booking buttons instead of Select.
         */
        fun newInstance(clubId: String, isSelectable: Boolean = false): ClubDetailsBottomSheetDialogFragment {
            val fragment = ClubDetailsBottomSheetDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARG_CLUB_ID, clubId)
            bundle.putBoolean(ARG_IS_SELECTABLE, isSelectable)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var imagePagerAdapter: ImagePagerAdapter
    private lateinit var pagerTimer: LifeCycleTimer

    private lateinit var clubsMapInfoSelectButton: AppMaterialButton
    private lateinit var clubsMapInfoDetailsButton: AppMaterialButton
    private lateinit var clubsMapInfoBookingButton: AppMaterialButton
    private lateinit var clubsMapInfoCallButton: AppMaterialButton
    private lateinit var clubsMapInfoRouteButton: AppMaterialButton
    private lateinit var clubsMapInfoShareButton: AppMaterialButton

    private lateinit var clubsMapInfoPhotoPagerView: ViewPager
    private lateinit var clubsMapInfoPageIndicatorView: AppPagerIndicator
    private lateinit var clubsMapInfoTitleView: TextView
    private lateinit var clubsMapInfoAddressView: TextView
    private lateinit var clubsMapInfoDistanceView: TextView

    private var callback: Callback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cleared again in onDetach, so a click that arrives after detaching never reaches the old
        // activity.
        callback = context as? Callback
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.component_clubs_map_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clubsMapInfoSelectButton = view.findViewById(R.id.clubsMapInfoSelectButton)
        clubsMapInfoDetailsButton = view.findViewById(R.id.clubsMapInfoDetailsButton)
        clubsMapInfoBookingButton = view.findViewById(R.id.clubsMapInfoBookingButton)
        clubsMapInfoCallButton = view.findViewById(R.id.clubsMapInfoCallButton)
        clubsMapInfoRouteButton = view.findViewById(R.id.clubsMapInfoRouteButton)
        clubsMapInfoShareButton = view.findViewById(R.id.clubsMapInfoShareButton)
        clubsMapInfoPhotoPagerView = view.findViewById(R.id.clubsMapInfoPhotoPagerView)
        clubsMapInfoPageIndicatorView = view.findViewById(R.id.clubsMapInfoPageIndicatorView)
        clubsMapInfoTitleView = view.findViewById(R.id.clubsMapInfoTitleView)
        clubsMapInfoAddressView = view.findViewById(R.id.clubsMapInfoAddressView)
        clubsMapInfoDistanceView = view.findViewById(R.id.clubsMapInfoDistanceView)
        // These three calls come after the findViewById block because all three use the lateinit
        // views. initViewPager also creates imagePagerAdapter and pagerTimer, which
        // updateClubPhotos needs.
        initViewListeners()
        startLocationManager()
        initViewPager()
    }

    private fun startLocationManager() {
        // If the activity provides no LocationManager, no listener is set and customerLocation
        // stays null.
        getLocationManager()?.setLocationListener { location ->
            customerLocation = location
            updateClubDistance()
        }
    }

    private fun getLocationManager() = (activity as? LocationManager.ManagerProvider)?.provideLocationManager()

    private fun initViewListeners() {
        clubsMapInfoSelectButton.setOnClickListener { onSelected() }
        clubsMapInfoDetailsButton.setOnClickListener { onSelected() }
        clubsMapInfoBookingButton.setOnClickListener { presenter.prepareForRecord() }
        // The button is shown only when model.phone is not blank, as updateButtons sets it.
        clubsMapInfoCallButton.setOnClickListener { activity?.let { startPhoneCall(it, model.phone) } }
        clubsMapInfoRouteButton.setOnClickListener { onRoute() }
        clubsMapInfoShareButton.setOnClickListener { shareClub() }
    }

    private fun onSelected() {
        // Uses the state-loss variant so dismissing does not throw if the host has already saved
        // its state.
        dismissAllowingStateLoss()
        // A non-numeric id, such as "abc", or the "0" fallback from getClubId both reach the
        // callback as 0L.
        callback?.onClubSelected(getClubId().toLongOrNull() ?: 0L, model.title)
    }

    private fun onRoute() {
        // Repeats the check behind the route button's visibility, so an empty location never
        // starts a route.
        if (model.location.isEmpty()) return
        startMapRoute(location = model.location)
    }

    private fun shareClub() {
        val message = StringBuilder()
            .append("${model.title}\n")
            .append("${model.address}\n")
            .append("${model.siteUrl}\n")
            .append(model.description)
            .toString()
        // The three newlines are whitespace, so the message counts as blank only when all four
        // parts are blank.
        if (!message.isBlank()) {
            activity?.let { startSimpleShare(it, message) }
        }
    }

    private fun initViewPager() {
        imagePagerAdapter = ImagePagerAdapter()
        // Switches to the next photo on every tick, wrapping around at the end
        pagerTimer = LifeCycleTimer(this, 6000L) {
            // An adapter with zero items gives null here, and the step is skipped instead of
            // taking a modulo by zero. For example, with 3 photos and the current item at 2, (2 +
            // 1) % 3 moves back to 0.
            clubsMapInfoPhotoPagerView.adapter?.run { count.takeIf { it != 0 } }?.let { count ->
                clubsMapInfoPhotoPagerView.currentItem = (clubsMapInfoPhotoPagerView.currentItem + 1) % count
            }
        }
        clubsMapInfoPhotoPagerView.adapter = imagePagerAdapter
        clubsMapInfoPhotoPagerView.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Runs on every page change, whether it comes from a swipe or from the timer's own
                // step.
                pagerTimer.scheduleTimer()
            }
        })
        clubsMapInfoPageIndicatorView.setViewPager(clubsMapInfoPhotoPagerView)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to the sheet refreshes the club.
        presenter.loadClub(getClubId())
        getLocationManager()?.requestLocationUpdates()
    }

    override fun onPause() {
        // Updates are stopped before super.onPause, mirroring the request in onResume.
        getLocationManager()?.stopLocationUpdates()
        super.onPause()
    }

    /**
     * With no arguments or no id, "0" is passed to the presenter and the record screen.
     */
    private fun getClubId(): String = arguments?.getString(ARG_CLUB_ID) ?: "0"

    private fun isSelectable(): Boolean = arguments?.getBoolean(ARG_IS_SELECTABLE, false) ?: false

    /**
     * Starts as an empty model, so the click handlers and the location listener can read its
     * fields before any data arrives.
     */
    private var model: ClubDetailsViewModel = ClubDetailsViewModel()

    private var customerLocation: LatLngLocation? = null

    @Inject
    lateinit var mapManager: MapManager

    override fun onDataLoaded(data: ClubDetailsViewModel) {
        model = data
        updateClubPhotos()
        updateClubInfo()
        updateButtons()
    }

    private fun updateClubPhotos() {
        // Uses the normal image and falls back to the high one. A photo with neither is dropped,
        // so the counts below may be smaller than model.photos.
        val photoSources = model.photos.mapNotNull { photo -> photo.normal ?: photo.high }
        imagePagerAdapter.setItems(photoSources)
        // Zero photos hides the pager. One photo shows it without the indicator or auto-advance.
        // Two or more enable both.
        pagerTimer.enabled = photoSources.size > 1
        clubsMapInfoPhotoPagerView.isVisible = photoSources.isNotEmpty()
        clubsMapInfoPageIndicatorView.isVisible = photoSources.size > 1
    }

    private fun updateClubInfo() {
        // Uses Fragment.isVisible, so the text is not set while the fragment is hidden or not
        // added.
        if (!isVisible) return
        clubsMapInfoTitleView.text = model.title
        clubsMapInfoAddressView.text = model.address
        updateClubDistance()
    }

    private fun updateClubDistance() {
        if (!isVisible) return
        val distance = if (!model.location.isEmpty()) {
            // The result is nullable. A null here, or a club with no location, hides the distance
            // view through setTextOrHide.
            mapManager.computeDistanceNullable(model.location, customerLocation)
        } else {
            null
        }
        clubsMapInfoDistanceView.setTextOrHide(distance?.let { distanceFormat(resources, it) })
    }

    private fun updateButtons() {
        val isSelectable = isSelectable()
        // Call is shown only when a phone number exists; Route is shown only when the club has a
        // location; Share is always shown.
        clubsMapInfoCallButton.isVisible = model.phone.isNotBlank()
        clubsMapInfoSelectButton.isVisible = isSelectable
        clubsMapInfoDetailsButton.isVisible = !isSelectable
        // Booking needs the non-selectable mode and a club that allows salon booking; in
        // selectable mode only Select replaces Details.
        clubsMapInfoBookingButton.isVisible = !isSelectable && model.allowSalonBooking
        clubsMapInfoBookingButton.text = getBookingOnlineLabel()
        clubsMapInfoRouteButton.isVisible = !model.location.isEmpty()
        clubsMapInfoShareButton.isVisible = true
    }

    private fun getBookingOnlineLabel(): String {
        // Uses the title of the "salon" navigation item when it is not blank. Otherwise it falls
        // back to the booking_online string resource.
        return franchisePrefs.findNavigationItemByAction("salon").title.takeIfNotBlank()
            ?: spellingHelper.getString(R.string.booking_online)
    }

    override fun onRecordPrepared() {
        // Reached after the booking button calls presenter.prepareForRecord, and opens the salon
        // record for the same club id that loadClub received.
        activity?.startDesignSalonRecord(getClubId())
    }
}
