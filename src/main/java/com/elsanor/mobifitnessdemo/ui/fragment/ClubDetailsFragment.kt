/*
 * Shows one club's details screen: auto-rotating photos, title, address, current load,
 * description, a map marker, distance from the user, and buttons that open calls, email, web
 * pages, schedules, trainers and booking. Once the screen is ready, the presenter is asked to load
 * the club and answers through onDataLoaded. That method stores the ClubDetailsViewModel in
 * `model` and refreshes each section from it. Click handlers and social lambdas read `model` when
 * invoked, so they act on whatever was loaded last. The hosting activity's location manager feeds
 * customerLocation, which is combined with the club location to show distance. The same model
 * supplies the social links handed out through ShareContentProvider.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.LocationManager
import com.elsanor.mobifitnessdemo.android.integration.MapManager
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignGroupSchedule
import com.elsanor.mobifitnessdemo.ui.common.startDesignInstructorList
import com.elsanor.mobifitnessdemo.ui.common.startDesignPhotoPager
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecord
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecordStaffs
import com.elsanor.mobifitnessdemo.ui.common.startEmailDelivery
import com.elsanor.mobifitnessdemo.ui.common.startMapRoute
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import com.elsanor.mobifitnessdemo.ui.common.startSimpleShare
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.ui.utils.distanceFormat
import com.elsanor.mobifitnessdemo.ui.utils.getClubLoadTitle
import com.elsanor.mobifitnessdemo.ui.widgets.AppFloatingActionButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppPagerIndicator
import com.elsanor.mobifitnessdemo.ui.widgets.LifeCycleTimer
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ImagePagerAdapter
import com.elsanor.mobifitnessdemo.utils.LinkifyUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager
import javax.inject.Inject

class ClubDetailsFragment : DesignMvpFragment<ClubView, ClubPresenter>(), ClubView,
    ShareContentProvider {

    companion object {

        private const val TAG = "ClubDetailsFragment"

        private const val ARG_CLUB_ID = "clubId"

        /**
         * Starts from DesignFragment.getArgBundle(screen) and copies every key of args on top of
         * it, so a club id added by withClubId reaches the fragment; Bundle.putAll overwrites base
         * keys that share a name.
         */
        fun newInstance(screen: String, args: Bundle? = null) =
            ClubDetailsFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).apply {
                    args?.let { putAll(it) }
                }
            }

        /**
         * Writes into the given bundle, or a new one when null, and returns that same bundle, so
         * it can be passed straight to newInstance(screen, withClubId(clubId = id)).
         */
        fun withClubId(args: Bundle? = null, clubId: String): Bundle =
            (args ?: Bundle()).apply {
                putString(ARG_CLUB_ID, clubId)
            }
    }

    override fun getComponentName(): String = "clubs_detail"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_club_details_1_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_club_details_1_cards

    @Inject
    lateinit var mapManager: MapManager

    /**
     * Evaluated on every access; with no club id argument it falls back to the default club id
     * from account settings, so an argument-less screen shows the default club.
     */
    private val clubId: String
        get() = arguments?.getString(ARG_CLUB_ID)
            ?: accountPrefs.getSettings().defaultClubId

    /**
     * Stays null until the first location fix arrives; both the distance calculation and the route
     * intent receive it as it is, possibly null.
     */
    private var customerLocation: LatLngLocation? = null

    private lateinit var imagePagerAdapter: ImagePagerAdapter

    private lateinit var pagerTimer: LifeCycleTimer

    private lateinit var clubDetailsClubLoadingContainer: View
    private lateinit var clubDetailsDescriptionContainer: View
    private lateinit var clubDetailsNavigationsContainer: View
    private lateinit var clubDetailsMapContainer: View
    private lateinit var clubDetailsSocialsContainer: View
    private lateinit var clubDetailsBookingContainer: View

    private lateinit var clubDetailsMakeDefaultButton: AppFloatingActionButton
    private lateinit var clubDetailsAddressView: TextView
    private lateinit var clubDetailsCallButton: AppMaterialButton
    private lateinit var clubDetailsRouteButton: AppMaterialButton
    private lateinit var clubDetailsShareButton: AppMaterialButton
    private lateinit var clubDetailsEmailButton: AppMaterialButton
    private lateinit var clubDetailsSiteButton: AppMaterialButton
    private lateinit var clubDetailsScheduleButton: AppMaterialButton
    private lateinit var clubDetailsBookingButton: AppMaterialButton
    private lateinit var clubDetailsTrainersButton: AppMaterialButton
    private lateinit var clubDetailsStaffsButton: AppMaterialButton
    private lateinit var clubDetailsVirtualTourButton: AppMaterialButton
    private lateinit var clubDetailsPageIndicatorView: AppPagerIndicator
    private lateinit var clubDetailsPhotoPagerView: ViewPager
    private lateinit var clubDetailsTitleView: TextView
    private lateinit var clubDetailsDescriptionView: TextView
    private lateinit var clubDetailsDistanceView: TextView

    private lateinit var clubDetailsWorkTimeButton: AppMaterialButton
    /**
     * Each lambda reads `model` at call time, so visibility and click targets follow the current
     * data without rebuilding the map; it holds view references and is emptied in onDestroyView.
     */
    private var socialButtonMap: Map<View, () -> String> = emptyMap()

    /**
     * Starts as EMPTY so click handlers and onPrepareOptionsMenu can read it before the first load
     * completes.
     */
    private var model: ClubDetailsViewModel = ClubDetailsViewModel.EMPTY

    /**
     * Null when the activity does not implement LocationManager.ManagerProvider or the fragment is
     * detached, which is why every use goes through a safe call.
     */
    val locationManager: LocationManager?
        get() = (activity as? LocationManager.ManagerProvider)?.provideLocationManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Listeners are installed here, in onCreate, while updates are requested in onScreenReady
        // and stopped in onPause.
        locationManager?.apply {
            setPermissionRequestsLeft(1)
            // Each fix is kept even when the fragment is hidden; updateClubDistance then returns
            // early, and the stored value is used on the next onDataLoaded.
            setLocationListener { location ->
                customerLocation = location
                updateClubDistance()
            }
            setErrorListener { throwable ->
                LogHelper.e(TAG, "Obtain location failure", throwable)
                // The failure is always logged, but the snackbar is shown only while the fragment
                // is visible.
                if (isVisible) {
                    showSnackbar(R.string.could_not_obtain_location)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.club_activity_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Hides the map item while the club has no location; updateMap calls
        // invalidateOptionsMenu, so this runs again after every load.
        menu.findItem(R.id.menu_show_map).isVisible = !model.location.isEmpty()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_show_map -> {
                showRoute()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the destroyed view's buttons; initViews rebuilds the map when a new view is
        // created.
        socialButtonMap = emptyMap()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: the three init calls after it use lateinit views, and initViewListeners
        // iterates socialButtonMap, which initViews fills.
        initViews(view)
        initViewListeners()
        initViewPager()
        // Last, because its ready callback calls updateMap, which touches views bound above.
        initMap()
    }

    private fun initViews(view: View) {
        clubDetailsClubLoadingContainer = view.findViewById(R.id.clubDetailsClubLoadingContainer)
        clubDetailsDescriptionContainer = view.findViewById(R.id.clubDetailsDescriptionContainer)
        clubDetailsNavigationsContainer = view.findViewById(R.id.clubDetailsNavigationsContainer)
        clubDetailsMapContainer = view.findViewById(R.id.clubDetailsMapContainer)
        clubDetailsSocialsContainer = view.findViewById(R.id.clubDetailsSocialsContainer)
        clubDetailsBookingContainer = view.findViewById(R.id.clubDetailsBookingContainer)

        clubDetailsMakeDefaultButton = view.findViewById(R.id.clubDetailsMakeDefaultButton)
        clubDetailsAddressView = view.findViewById(R.id.clubDetailsAddressView)
        clubDetailsCallButton = view.findViewById(R.id.clubDetailsCallButton)
        clubDetailsRouteButton = view.findViewById(R.id.clubDetailsRouteButton)
        clubDetailsShareButton = view.findViewById(R.id.clubDetailsShareButton)
        clubDetailsEmailButton = view.findViewById(R.id.clubDetailsEmailButton)
        clubDetailsSiteButton = view.findViewById(R.id.clubDetailsSiteButton)
        clubDetailsScheduleButton = view.findViewById(R.id.clubDetailsScheduleButton)
        clubDetailsBookingButton = view.findViewById(R.id.clubDetailsBookingButton)
        clubDetailsTrainersButton = view.findViewById(R.id.clubDetailsTrainersButton)
        clubDetailsStaffsButton = view.findViewById(R.id.clubDetailsStaffsButton)
        clubDetailsVirtualTourButton = view.findViewById(R.id.clubDetailsVirtualTourButton)

        clubDetailsPhotoPagerView = view.findViewById(R.id.clubDetailsPhotoPagerView)
        clubDetailsPageIndicatorView = view.findViewById(R.id.clubDetailsPageIndicatorView)

        clubDetailsTitleView = view.findViewById(R.id.clubDetailsTitleView)
        clubDetailsDescriptionView = view.findViewById(R.id.clubDetailsDescriptionView)
        clubDetailsDistanceView = view.findViewById(R.id.clubDetailsDistanceView)

        clubDetailsWorkTimeButton = view.findViewById(R.id.clubDetailsWorkTimeButton)

        socialButtonMap = clubDetailsSocialsContainer.createSocialButtonMap()
    }

    /**
     * Looks up each social button inside the receiver, the socials container, and pairs it with a
     * getter for the matching model URL.
     */
    private fun View.createSocialButtonMap() = mapOf(
        findViewById<View>(R.id.clubDetailsShareVkButton) to { model.socialVkUrl },
        findViewById<View>(R.id.clubDetailsShareFacebookButton) to { model.socialFacebookUrl },
        findViewById<View>(R.id.clubDetailsShareInstagramButton) to { model.socialInstagramUrl },
        findViewById<View>(R.id.clubDetailsShareTwitterButton) to { model.socialTwitterUrl },
        findViewById<View>(R.id.clubDetailsShareTelegramButton) to { model.socialTelegramUrl },
        findViewById<View>(R.id.clubDetailsShareOdnoklassnikiButton) to { model.socialOdnoklassnikiUrl },
        findViewById<View>(R.id.clubDetailsShareWhatsAppButton) to { model.socialWhatsappUrlUrl }
    )

    private fun initViewListeners() {
        clubDetailsMakeDefaultButton.setOnClickListener { makeClubDefault() }

        clubDetailsAddressView.setOnClickListener { showRoute() }
        clubDetailsCallButton.setOnClickListener { activity?.startPhoneCall(model.phone) }
        clubDetailsRouteButton.setOnClickListener { showRoute() }
        clubDetailsShareButton.setOnClickListener { shareClub() }

        clubDetailsEmailButton.setOnClickListener { activity?.startEmailDelivery(model.email) }
        clubDetailsSiteButton.setOnClickListener { activity?.startWebExternal(model.siteUrl) }

        clubDetailsScheduleButton.setOnClickListener {
            activity?.startDesignGroupSchedule(
                GroupScheduleArgsDto(clubId)
            )
        }
        // Does not open booking directly; the presenter prepares it, and onRecordPrepared then
        // opens the salon record screen.
        clubDetailsBookingButton.setOnClickListener { presenter.prepareForRecord() }
        clubDetailsTrainersButton.setOnClickListener { activity?.startDesignInstructorList(clubId) }
        clubDetailsStaffsButton.setOnClickListener {
            activity?.startDesignSalonRecordStaffs(clubId)
        }
        clubDetailsVirtualTourButton.setOnClickListener {
            activity?.startWebExternal(model.virtualTourUrl)
        }
        // The URL lambda is invoked on click, not here, so it uses the model loaded at that
        // moment.
        socialButtonMap.forEach { (button, url) ->
            button.setOnClickListener { activity?.startWebExternal(url.invoke()) }
        }
    }

    private fun updateButtons() {
        clubDetailsShareButton.visibility = View.VISIBLE
        clubDetailsWorkTimeButton.setTextOrHide(model.workingHours)
        clubDetailsScheduleButton.isVisible = model.hasSchedule
        clubDetailsTrainersButton.isVisible = model.allowInstructors
        // Uses the title of the franchise navigation item with action "instructors"; the staff
        // button below uses "staff", and both fall back to the club_trainers string.
        clubDetailsTrainersButton.text = getTrainersLabel("instructors")
        clubDetailsStaffsButton.isVisible = model.allowStaffs
        clubDetailsStaffsButton.text = getTrainersLabel("staff")
        clubDetailsCallButton.isVisible = model.phone.isNotBlank()
        clubDetailsEmailButton.setTextOrHide(model.email)
        clubDetailsSiteButton.setTextOrHide(model.siteUrl)
        clubDetailsVirtualTourButton.isVisible = model.virtualTourUrl.isNotBlank()
        clubDetailsVirtualTourButton.text = spellingResHelper.getString(R.string.drawer_virtual_club_tour)
        clubDetailsBookingContainer.isVisible = model.allowSalonBooking
        clubDetailsBookingButton.isVisible = model.allowSalonBooking
        clubDetailsBookingButton.text = getBookingOnlineLabel()
        // A social button is shown only when its URL is not blank.
        socialButtonMap.forEach { (button, url) ->
            button.isVisible = url.invoke().isNotBlank()
        }
        // The socials block is shown only when at least one social link is present
        clubDetailsSocialsContainer.isVisible = socialButtonMap.any { it.key.isVisible }
    }

    /**
     * The filled star appears at once, before the presenter answers; onDataLoaded later sets the
     * icon from model.isDefault, so it returns to the outline star if the club is not default.
     */
    private fun makeClubDefault() {
        clubDetailsMakeDefaultButton.setImageResource(R.drawable.ic_star_filled_black_24dp)
        showLoadingDialog(R.string.loading)
        presenter.setAsDefaultClub()
    }

    private fun showRoute() {
        val location = model.location
        // Does nothing when the club has no location or the fragment is no longer added.
        if (!location.isEmpty() && isAdded) {
            startMapRoute(customerLocation, location)
        }
    }

    private fun shareClub() {
        // Example: title "Gym", address "Main St 1", empty site and description give "Gym\nMain St
        // 1\n\n"; if all four are empty the result is "\n\n\n", which is blank, so nothing is
        // shared.
        val content = listOf(
            model.title,
            model.address,
            model.siteUrl,
            model.description
        ).joinToString("\n")

        if (content.isNotBlank()) {
            activity?.startSimpleShare(content)
        }
    }

    private fun initViewPager() {
        imagePagerAdapter = ImagePagerAdapter().apply {
            // The full-screen pager prefers high over normal, while thumbnails prefer normal over
            // high; both drop photos that have neither, so the tapped position indexes the same
            // photo in both lists.
            onSelectListener = { _, position ->
                val urls = model.photos.mapNotNull { it.high ?: it.normal }
                activity?.startDesignPhotoPager(urls, position)
            }
        }
        // Cycles through the photos automatically
        pagerTimer = LifeCycleTimer(this, 6000L) {
            // Wraps around: with 3 photos and current item 2, (2 + 1) % 3 = 0 returns to the first
            // photo; with 0 or 1 photos nothing moves.
            val count = clubDetailsPhotoPagerView.adapter?.count ?: 0
            if (count > 1) {
                val nextItem = ((clubDetailsPhotoPagerView.currentItem + 1) % count)
                clubDetailsPhotoPagerView.setCurrentItem(nextItem)
            }
        }
        clubDetailsPhotoPagerView.adapter = imagePagerAdapter
        clubDetailsPhotoPagerView.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Called on every page selection, whether from a swipe or from the timer itself.
                pagerTimer.scheduleTimer()
            }
        })
        // Attached after the adapter is set on the pager.
        clubDetailsPageIndicatorView.setViewPager(clubDetailsPhotoPagerView)
    }

    private fun initMap() {
        // The callback runs when the map is ready; controls are turned off and the marker is drawn
        // from whatever model is loaded then, while onDataLoaded redraws it after each load.
        mapManager.setupMap(childFragmentManager, R.id.clubDetailsMapFragment) {
            mapManager.setControlsEnabled(false)
            updateMap()
        }
    }

    private fun updateClubInfo() {
        // Raises the button by half its height so it overlaps the edge of the photo pager;
        // onDataLoaded calls updateClubPhotos first, so the pager's visibility is current here,
        // and before layout the height is 0, giving no offset.
        clubDetailsMakeDefaultButton.translationY =
            if (clubDetailsPhotoPagerView.isVisible) {
                -clubDetailsMakeDefaultButton.height / 2f
            } else {
                0f
            }

        clubDetailsTitleView.text = model.title
        // Joined with the default ", " separator, e.g. "Springfield, Main St 1".
        clubDetailsAddressView.text = listOf(model.city, model.address).joinToString()

        clubDetailsDescriptionContainer.isVisible = model.description.isNotBlank()
        LinkifyUtils.addLinks(clubDetailsDescriptionView, model.description)

        updateClubDistance()
    }

    private fun updateClubLoad() {
        val loadTitle = clubDetailsClubLoadingContainer.findViewById<TextView>(R.id.clubLoadTitleView)
        val loadView = clubDetailsClubLoadingContainer.findViewById<TextView>(R.id.clubLoadValueView)
        loadTitle.text = getClubLoadTitle(spellingResHelper, model.loadSpelling)
        loadView.text = model.currentLoad
        // Shown only when there is a load value and loadSpelling is not 0.
        clubDetailsClubLoadingContainer.isVisible =
            model.currentLoad.isNotBlank() && model.loadSpelling != 0
    }

    private fun updateClubPhotos() {
        val urls = model.photos.mapNotNull { it.normal ?: it.high }

        imagePagerAdapter.items = urls
        // Auto-rotation and the page indicator both need at least two photos; a single photo is
        // shown without either.
        pagerTimer.enabled = urls.size > 1

        clubDetailsPhotoPagerView.isVisible = urls.isNotEmpty()
        clubDetailsPageIndicatorView.isVisible = urls.size > 1
    }

    private fun updateMap() {
        val location = model.location
        // Makes onPrepareOptionsMenu run again so the map item follows the new location.
        activity?.invalidateOptionsMenu()
        clubDetailsMapContainer.isVisible = !location.isEmpty()
        clubDetailsRouteButton.isVisible = !location.isEmpty()
        if (!location.isEmpty()) {
            // Clears earlier markers so only this club's marker remains after a reload.
            mapManager.clearMap()
            val markerData = MapManager.MarkerData(model.id, model.title, location)
            mapManager.markerColor = palette.primary
            mapManager.createMarkers(listOf(markerData), true)
            mapManager.moveCamera(location, MapManager.Zoom.HIGH)
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Loading starts here rather than in onViewCreated; location updates started here are
        // stopped in onPause.
        presenter.loadClub(clubId)
        locationManager?.requestLocationUpdates()
    }

    override fun onDataLoaded(data: ClubDetailsViewModel) {
        model = data
        // The loading dialog, also opened by makeClubDefault, stays up while the model still
        // reports loading.
        if (!data.isLoading) {
            dismissLoadingDialog()
        }
        // Photos are updated before info because updateClubInfo reads the pager's visibility.
        updateClubPhotos()
        updateClubInfo()
        updateClubLoad()
        updateButtons()
        updateMap()
        // Resets the star icon and enabled state from the loaded data after every update,
        // including one answering setAsDefaultClub.
        onDefaultClubChangeFinished(model.isDefault)
    }

    private fun updateClubDistance() {
        // Skips work while the fragment is not visible; the next onDataLoaded calls it again
        // through updateClubInfo.
        if (!isVisible) {
            return
        }
        // No distance is computed when the club has no location, and null is passed on.
        val distance = if (!model.location.isEmpty()) {
            mapManager.computeDistanceNullable(model.location, customerLocation)
        } else {
            null
        }
        clubDetailsDistanceView.setTextOrHide(distance?.let { resources.distanceFormat(it) })
    }

    /**
     * Uses the franchise navigation item with action "salon" when its title is present and not
     * blank, otherwise the booking_online string.
     */
    private fun getBookingOnlineLabel() = franchisePrefs
        .findNavigationItemByAction("salon")
        .title
        ?.takeIfNotBlank()
        ?: spellingResHelper.getString(R.string.booking_online)

    private fun getTrainersLabel(action: String): String = franchisePrefs
        .findNavigationItemByAction(action)
        .title
        .takeIf { it.isNotBlank() }
        ?: spellingResHelper.getString(R.string.club_trainers)

    private fun onDefaultClubChangeFinished(isDefault: Boolean) {
        val iconRes = if (isDefault) {
            R.drawable.ic_star_filled_black_24dp
        } else {
            R.drawable.ic_star_outline_black_24dp
        }
        clubDetailsMakeDefaultButton.setImageResource(iconRes)
        // Disabled once the club is default, so it cannot be set as default again from here.
        clubDetailsMakeDefaultButton.isEnabled = !isDefault
    }

    override fun onRecordPrepared() {
        activity?.startDesignSalonRecord(clubId)
    }

    /**
     * Lists the same seven networks as the social buttons and the fields of getShareContent.
     */
    override fun getAvailableShareTypes(): List<Int> = listOf(ShareManager.Type.VK, ShareManager.Type.FACEBOOK, ShareManager.Type.INSTAGRAM, ShareManager.Type.TWITTER, ShareManager.Type.TELEGRAM, ShareManager.Type.ODNOKLASSNIKI, ShareManager.Type.WHATSAPP)

    override fun getShareContentType(): Int {
        return ShareContentProvider.TYPE_CLUB
    }

    override fun getShareContent(): Any {
        // The arguments are positional, with Twitter first, so their order must match the
        // ClubContent constructor and not the order of the social buttons.
        return ShareContentProvider.ClubContent(
            model.socialTwitterUrl,
            model.socialVkUrl,
            model.socialInstagramUrl,
            model.socialFacebookUrl,
            model.socialTelegramUrl,
            model.socialOdnoklassnikiUrl,
            model.socialWhatsappUrlUrl
        )
    }

    override fun onPause() {
        super.onPause()
        // Pairs with requestLocationUpdates in onScreenReady.
        locationManager?.stopLocationUpdates()
    }

}
