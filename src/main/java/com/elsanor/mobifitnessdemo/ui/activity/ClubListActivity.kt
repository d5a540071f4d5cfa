/*
 * Shows fitness clubs in tabbed list and map components and runs in three modes chosen by the
 * intent action: browse (opens club details), select (returns the picked club as the activity
 * result) and set-default (asks the presenter to store the club for a customer, then returns it).
 * Data arrives from the presenter through onDataLoaded into the model field, which drives the
 * toolbar city subtitle, the sort menu item and the fragments kept in componentMap. City choice,
 * sort clicks and search text go back out through presenter setters. The location manager is wired
 * in onCreate, runs from onStart to onPause and forwards each location to the presenter.
 */
package com.elsanor.mobifitnessdemo.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.LocationManager
import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.ScreenInfo
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpActivity
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubDetails
import com.elsanor.mobifitnessdemo.ui.dialog.ClubDetailsBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ClubListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ClubsMapFragment
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.utils.update
import javax.inject.Inject

class ClubListActivity : DesignMvpActivity<ClubsView, ClubsPresenter>(), ClubsView,
    ClubListFragment.Callback,
    ClubDetailsBottomSheetDialogFragment.Callback,
    SingleChoiceBottomSheetDialogFragment.OnFragmentListener,
    LocationManager.ManagerProvider {
    /**
     * Returns the injected lateinit instance, so calling it before injection throws
     * UninitializedPropertyAccessException.
     */
    override fun provideLocationManager(): LocationManager {
        return locationManager
    }

    /**
     * Like isModal and isDrawerEnabled below, the result depends only on whether the intent action
     * is ACTION_SELECT.
     */
    override fun getNavigationAction(): String {
        return if (isSelectClub()) "none" else "clubs"
    }

    override fun isModal(): Boolean {
        return isSelectClub()
    }

    override fun isDrawerEnabled(): Boolean {
        return !isSelectClub()
    }

    /**
     * Bound in createToolbar; updateToolbar reads all of these, so it can run only after
     * createToolbar has inflated the stub.
     */
    private lateinit var toolbarTitleContainer: View
    private lateinit var toolbarTitleView: TextView
    private lateinit var toolbarSubtitleView: TextView
    private lateinit var toolbarSubtitleSpinnerIconView: View

    /**
     * Last model from onDataLoaded, replaced as a whole each time; the toolbar, sort menu and
     * default-club lookup all read it.
     */
    private var model: ClubListViewModel = ClubListViewModel()

    /**
     * Snapshot of model.cities taken when the picker opens, so the index the dialog returns maps
     * to the list that was shown even if model is replaced while the dialog is up.
     */
    private var selectableCities: List<ClubListViewModel.City> = emptyList()

    private lateinit var toolbarStub: ViewStub

    @Inject
    lateinit var locationManager: LocationManager

    /**
     * Inflates the clubs toolbar layout into the stub and makes the title area open the city
     * picker.
     */
    override fun createToolbar(): Toolbar {
        toolbarStub = findViewById(R.id.toolbarStub)
        toolbarStub.setLayoutResource(R.layout.toolbar_clubs_screen)
        val toolbar = toolbarStub.inflate()
        val toolbarView = toolbar.findViewById<Toolbar>(R.id.toolbar)
        toolbarTitleContainer = toolbar.findViewById(R.id.toolbarTitleContainer)
        toolbarTitleView = toolbar.findViewById(R.id.toolbarTitleView)
        toolbarSubtitleView = toolbar.findViewById(R.id.toolbarSubtitleView)
        toolbarSubtitleSpinnerIconView = toolbar.findViewById(R.id.toolbarSubtitleSpinnerIconView)

        toolbarTitleView.text = getActivityTitle()
        toolbarTitleContainer.setOnClickListener { selectCity() }
        updateToolbar()
        return toolbarView
    }

    /**
     * Any picker still shown under the tag is dismissed first, so two city dialogs are never
     * stacked.
     */
    private fun selectCity() {
        val chooseCityDialog =
            supportFragmentManager.findFragmentByTag(DIALOG_CHOOSE_CITY_TAG) as? DialogFragment
        chooseCityDialog?.dismissAllowingStateLoss()

        selectableCities = model.cities
        val cities = model.cities.map { it.title }
        // -1 means no preselected row; indexOf also gives -1 when the current city is not in the
        // list. For titles ["A", "B"] and city "B" the index is 1.
        val choiceIndex = if (model.city.isBlank()) -1 else cities.indexOf(model.city)

        (SingleChoiceBottomSheetDialogFragment.newInstance(
            DIALOG_CITIES,
            null,
            getString(R.string.any_city),
            choiceIndex,
            cities
        )).show(supportFragmentManager, DIALOG_CHOOSE_CITY_TAG)
    }

    /**
     * Only DIALOG_CITIES is handled; other request codes are ignored.
     */
    override fun onSingleChoiceDialogResult(requestCode: Int, index: Int) {
        when (requestCode) {
            DIALOG_CITIES -> {
                // An index outside the snapshot, such as -1, gives an empty city, which
                // updateToolbar shows as the any_city text.
                val result = selectableCities.getOrNull(index)?.title ?: ""
                presenter.setCity(result)
            }
        }
    }

    /**
     * Activity Result launchers must be registered before the activity is started, hence the
     * assignment in onCreate.
     */
    private lateinit var launcher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenTabs = findViewById(R.id.screenTabs)

        // The launcher is registered before locationManager.setup so the permission handler passed
        // there can launch it; the grant result is fed back to the manager.
        launcher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            locationManager.updateLocationPermissionState(it)
        }
        locationManager.setup(this, object :
            LocationManager.PermissionRequestHandler {
            override fun requestPermission() {
                launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        })

        locationManager.setPermissionRequestsLeft(1)
        locationManager.setLocationListener { presenter.setCustomerLocation(it) }
        locationManager.setErrorListener(ClubListActivityOnCreateClosure2x3)
        // Update the location permission in location manager
        val hasFineLocationPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED

        locationManager.updateLocationPermissionState(hasFineLocationPermission)
    }

    /**
     * Set-default and select modes get fixed titles; browse mode uses the base title and falls
     * back to activity_title_clubs when that is null.
     */
    override fun getActivityTitle(): String {
        return when (intent?.action) {
            ACTION_SET_DEFAULT -> spellingResHelper.getString(R.string.login_club_hint)
            ACTION_SELECT -> spellingResHelper.getString(R.string.activity_title_clubs_schedule)
            else -> super.getActivityTitle()
                ?: spellingResHelper.getString(R.string.activity_title_clubs)
        }
    }

    /**
     * Ids not handled here go to the base class; the two local bundles are null in browse mode.
     */
    override fun getParamsForComponent(id: String): Bundle? {
        return when (id) {
            "clubs_list" -> getBundleForClubList()
            "local/clubs_map" -> getBundleForClubMap()
            else -> super.getParamsForComponent(id)
        }
    }

    private fun getBundleForClubList(): Bundle? {
        return when (intent.action) {
            ACTION_SET_DEFAULT -> ClubListFragment.withActionSetDefault()
            ACTION_SELECT -> ClubListFragment.withActionSelect()
            else -> null
        }
    }

    private fun getBundleForClubMap(): Bundle? {
        return when (intent.action) {
            // The map uses its select mode for both select and set-default, since in both a click
            // must pick a club rather than open details.
            ACTION_SELECT, ACTION_SET_DEFAULT -> ClubsMapFragment.withActionSelect()
            else -> null
        }
    }

    /**
     * The set-default screen is always available without authorization; other modes follow the
     * base rule.
     */
    override fun isScreenAuthorizedOnly(): Boolean {
        return intent.action != ACTION_SET_DEFAULT && super.isScreenAuthorizedOnly()
    }

    private fun isSelectClub() = intent.action == ACTION_SELECT

    /**
     * Set-default waits for the presenter, which later calls onDefaultClubSet; select finishes at
     * once; browse opens club details.
     */
    override fun onClubSelected(id: Long, title: String) {
        when (intent.action) {
            ACTION_SET_DEFAULT -> presenter.setDefaultClub(id, getCustomerId())
            ACTION_SELECT -> finishWithResult(id, title)
            else -> startDesignClubDetails(this, id.toString(), title)
        }
    }

    private fun getCustomerId(): String {
        // Empty when the extra is missing; createSetDefaultIntent also defaults it to "".
        return intent.getStringExtra(PARAM_CUSTOMER_ID) ?: ""
    }

    /**
     * getClubIdFromData reads RESULT_CLUB_ID back on the caller side; the title may be null.
     */
    private fun finishWithResult(clubId: Long, name: String?) {
        val data = Intent()
            .putExtra(RESULT_CLUB_ID, clubId)
            .putExtra(RESULT_CLUB_TITLE, name)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.clubs_activity_menu, menu)
        return true
    }

    /**
     * Runs each time the menu is prepared, including after invalidateOptionsMenu in onDataLoaded,
     * so the sort icon and search filter are reapplied from the current state.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        initSortMenuItem(menu.findItem(R.id.menu_sort))
        initSearchView(menu.findItem(R.id.menu_search))
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Only "sort_by_distance" gets the location icon; the item is hidden unless there are at least
     * two sort types to cycle.
     */
    private fun initSortMenuItem(sortMenuItem: MenuItem?) {
        val sortTypeIconId =
            if (model.sortType == "sort_by_distance")
                R.drawable.ic_sort_by_location_ascending_outline_black_24dp
            else R.drawable.ic_sort_by_order_ascending_outline_black_24dp
        sortMenuItem?.setIcon(sortTypeIconId)
        sortMenuItem?.isVisible = model.sortTypes.size > 1
    }

    private fun initSearchView(item: MenuItem?) {
        if (item == null) {
            return
        }

        // The helper receives a closure over this activity.
        SearchMenuItemHelper(item, ClubListActivityInitSearchViewClosure(this))

        val searchView = item.actionView as? SearchView ?: return
        var query = ""
        // A collapsed search view counts as an empty query, so the filter is cleared rather than
        // keeping stale text.
        if (item.isActionViewExpanded) {
            query = searchView.query.toString()
        }
        applySearch(query)
    }

    /**
     * Passes the search query to the presenter as the club filter.
     */
    internal fun applySearch(query: String) {
        presenter.setFilter(query)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_sort -> onMenuItemSortClicked()
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Cycles to the next sort type with wraparound: for ["a", "b", "c"] and current "c", (2 + 1) %
     * 3 = 0 selects "a"; an unknown current type gives indexOf -1, so index 0 is chosen.
     */
    private fun onMenuItemSortClicked(): Boolean {
        if (model.sortTypes.isEmpty()) {
            return false
        }
        val currentSortIndex = model.sortTypes.indexOf(model.sortType)
        val newSortTypeIndex = (currentSortIndex + 1) % model.sortTypes.size
        val newSortType = model.sortTypes[newSortTypeIndex]
        presenter.setSortType(newSortType)
        return true
    }

    /**
     * Makes sure the map tab exists by appending the local map component when the screen config
     * lacks it; other fields are kept through copy.
     */
    override fun getScreenInfo(id: String?): ScreenInfo {
        val screenInfo = super.getScreenInfo(id)
        val existMapComponent = screenInfo.components.any { it.id == "local/clubs_map" }
        return if (existMapComponent) {
            screenInfo
        } else{
            val updatedComponents = update(screenInfo.components) { add(createClubsMapComponent()) }
            screenInfo.copy(components = updatedComponents)
        }
    }

    /**
     * The spinner icon shows only with more than one city and a non-blank subtitle, and with one
     * city or none the title area is disabled so the picker cannot open.
     */
    private fun updateToolbar() {
        toolbarSubtitleView.text = model.city.takeUnless { it.isBlank() } ?: getString(R.string.any_city)
        toolbarSubtitleSpinnerIconView.visibility = if (model.cities.size > 1 && toolbarSubtitleView.text.isNotBlank()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        toolbarTitleContainer.isEnabled = model.cities.size > 1
    }

    /**
     * componentMap is filled by component id so onDataLoaded and the page listener can find each
     * fragment.
     */
    override fun populateFrameWithComponents(list: List<DesignActivity.ComponentDetails>) {
        for (componentDetails in list) {
            componentMap[componentDetails.info.id] = componentDetails.fragment
        }
        screenPager.adapter = DesignTabPagerAdapter(supportFragmentManager, list)
        screenPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // On a page change, the fragment of the current tab gets onScreenPrepared, but
                // only if it is a resumed DesignFragment.
                val listener = (screenPager.adapter as? DesignActivity.DesignTabPagerAdapter)?.currentComponent?.info?.id?.let { componentMap[it] }
                if (listener  is DesignFragment){
                    if(listener.isResumed) {
                        listener.onScreenPrepared()
                    }
                }
            }
        })
        screenTabLayout.setupWithViewPager(screenPager)
        screenTabs.visibility = View.VISIBLE
    }

    /**
     * Its id matches the one checked in getScreenInfo and handled in getParamsForComponent.
     */
    private fun createClubsMapComponent(): ComponentInfo {
        val id = "local/clubs_map"
        val title = ""
        val desgnType: Int = 1
        val params: Map<String, String?> = emptyMap()
        return ComponentInfo(id, title, desgnType, params)
    }

    /**
     * Clubs are reloaded on every resume, with the customer id from the intent.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        presenter.loadClubs(customerId = getCustomerId())
    }

    override fun onDefaultClubSet(clubId: Long) {
        // Searches all groups for the club; if none matches, the result is still returned with a
        // null title.
        val clubName = model.groups.flatMap { it.items }.find { it.id == clubId }?.title
        finishWithResult(clubId, clubName)
    }

    /**
     * Location updates run from onStart until onPause.
     */
    override fun onStart() {
        super.onStart()
        locationManager.requestLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        locationManager.stopLocationUpdates()
    }

    override fun onDataLoaded(model: ClubListViewModel) {
        // Compared before model is replaced; the menu is rebuilt only when the sort type or the
        // list of sort types changed.
        val isSortChanged =
            this.model.sortType != model.sortType || this.model.sortTypes != model.sortTypes
        this.model = model
        if (isSortChanged) {
            invalidateOptionsMenu()
        }
        updateToolbar()
        (componentMap["clubs_list"] as? ClubListFragment)?.setData(model)
        (componentMap["local/clubs_map"] as? ClubsMapFragment)?.setData(model)
    }

    override fun getScreenName(): String {
        return "clubs"
    }

    /**
     * Recreation requests from the base class are ignored on this screen.
     */
    override fun requestRecreation() {
        /*do nothing*/
    }

    companion object {
        fun createIntent(activity: Activity): Intent {
            return Intent(activity, ClubListActivity::class.java)
        }

        fun createSetDefaultIntent(
            activity: Activity,
            customerId: String = ""
        ): Intent {
            return Intent(activity, ClubListActivity::class.java)
                .setAction(ACTION_SET_DEFAULT)
                .putExtra(PARAM_CUSTOMER_ID, customerId)
        }

        fun createSelectIntent(activity: Activity): Intent {
            return Intent(activity, ClubListActivity::class.java)
                .setAction(ACTION_SELECT)
        }

        fun getClubIdFromData(data: Intent?): Long? {
            // -1 marks a missing id, so both absent data and an absent extra give null.
            return data?.getLongExtra(RESULT_CLUB_ID, -1L)?.takeIf { it != -1L }
        }

        private const val ACTION_SET_DEFAULT = "action_set_default"
        private const val PARAM_CUSTOMER_ID = "customer_id"

        private const val ACTION_SELECT = "action_select"
        private const val RESULT_CLUB_ID = "club_id"
        private const val RESULT_CLUB_TITLE = "club_title"

        private const val DIALOG_CHOOSE_CITY_TAG = "choose_city"

        private const val DIALOG_CITIES = 1
    }
}
