/*
 * Hosts a club's group schedule screen and holds the schedule arguments (club id, instructor id)
 * that child components read through the two provider interfaces. onCreate restores those
 * arguments from saved state or the launching intent, and falls back to the stored club id.
 * loadDataOnResume asks the presenter for that club's data. onDataLoaded stores the returned model
 * and invalidates the options menu, so onPrepareOptionsMenu redraws the title, the filter icon and
 * the drop-down arrow. When club switching is allowed, tapping the title opens the club list, and
 * the chosen club replaces the club id and triggers a reload.
 */
package com.elsanor.mobifitnessdemo.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.GroupScheduleMainPresenter
import com.elsanor.mobifitnessdemo.mvp.view.GroupScheduleMainView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.GroupScheduleViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpActivity
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubList
import com.elsanor.mobifitnessdemo.ui.utils.ClubIdProvider
import com.elsanor.mobifitnessdemo.ui.utils.GroupScheduleArgsProvider
import com.elsanor.mobifitnessdemo.utils.DrawerDrawable

class GroupScheduleActivity : DesignMvpActivity<GroupScheduleMainView, GroupScheduleMainPresenter>(), GroupScheduleMainView, ClubIdProvider, GroupScheduleArgsProvider {

    private lateinit var toolbarStub: ViewStub

    private lateinit var toolbarTitle: TextView

    private lateinit var toolbarSpinnerIcon: ImageView

    /**
     * Latest presenter result. It stays EMPTY until onDataLoaded replaces it, and
     * onPrepareOptionsMenu reads the title and filter state from it.
     */
    private var model = GroupScheduleViewModel.EMPTY

    private var args = GroupScheduleArgsDto.EMPTY

    override fun isDrawerEnabled() = true

    override fun getNavigationAction() = "timetable"

    override fun getActivityTitle(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is used only if it carries a non-blank club id; otherwise the intent extras
        // are parsed, so recreation keeps a club picked from the list instead of the launch club.
        args = savedInstanceState?.let {
            GroupScheduleArgsDto(bundle = it).takeIf { it.clubId.isNotBlank() }
        } ?: GroupScheduleArgsDto(bundle = intent.extras)
        // If neither source has a club, the preference id is used, because loadData and
        // provideClubId both call toLong on args.clubId.
        if (args.clubId.isBlank()) {
            args = args.copy(clubId = clubPrefs.id.toString())
        }
    }

    override fun createToolbar(): Toolbar {
        toolbarStub = findViewById(R.id.toolbarStub)
        toolbarStub.setLayoutResource(R.layout.toolbar_with_spinner)
        val stubView = toolbarStub.inflate()
        toolbarTitle = withPalette(stubView.findViewById<TextView>(R.id.toolbarSpinnerTitle))
        toolbarSpinnerIcon = withPalette(stubView.findViewById<ImageView>(R.id.toolbarSpinner))
        // The click does nothing unless the drop-down is allowed, so single-club and instructor
        // schedules cannot switch clubs.
        toolbarTitle.setOnClickListener { if (shouldShowDropDownIcon()) selectClubForSchedule() }
        return stubView.findViewById<View>(R.id.toolbar) as Toolbar
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.schedule_fragment_menu, menu)
        menu.findItem(R.id.menu_filter)?.let {
            // The filter is offered only for a general club schedule: it is hidden when an
            // instructor is fixed or when the customer properties disable schedule filtering.
            it.isVisible = args.instructorId.isBlank() && customerProperties.isScheduleFilterEnabled
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val filterIsActive = model.filterIsActive
        // The filter icon gets its warning-coloured marker only while model.filterIsActive is
        // true.
        menu.findItem(R.id.menu_filter)?.icon = DrawerDrawable(this, R.drawable.ic_filter_white_24dp, palette.warning, showAlways = filterIsActive)
        // Assigning title goes through the setTitle override below, which writes into the custom
        // toolbar text view.
        title = model.clubTitle
        toolbarSpinnerIcon.visibility = if (shouldShowDropDownIcon()) View.VISIBLE else View.GONE
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_filter -> {
                startActivity(ScheduleFilterActivity.createIntent(this, args.clubId))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The drop-down needs three conditions at once: not in single-club mode, no instructor fixed,
     * and all-club schedules allowed by customer properties.
     */
    private fun shouldShowDropDownIcon() = !clubPrefs.singleClubFlag && args.instructorId.isBlank() && customerProperties.isAllClubSchedulesAllowed

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Args are merged into the saved bundle so that onCreate can rebuild them after
        // recreation.
        outState.putAll(args.toBundle())
    }

    override fun getScreenName() = "timetable"

    override fun setTitle(title: CharSequence?) {
        // the title view exists only once the toolbar has been created
        if (this::toolbarTitle.isInitialized) {
            toolbarTitle.text = title
        }
    }

    /**
     * The base resume work is deferred: this only requests data, and super.loadDataOnResume runs
     * in onDataLoaded once the model has arrived.
     */
    override fun loadDataOnResume() {
        loadData()
    }

    private fun loadData() {
        presenter.loadData(args.clubId.toLong())
    }

    override fun onDataLoaded(model: GroupScheduleViewModel) {
        this.model = model
        invalidateOptionsMenu()
        super.loadDataOnResume()
    }

    override fun provideClubId() = args.clubId.toLong()

    override fun getGroupScheduleArgs(): GroupScheduleArgsDto = args

    private fun selectClubForSchedule() {
        startDesignClubList(withSelection = true, requestCode = REQUEST_SELECT_CLUB)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Cancelled picks and other request codes are ignored, and a null club id in the
            // result leaves args and the current data unchanged.
            requestCode == REQUEST_SELECT_CLUB && resultCode == Activity.RESULT_OK -> {
                ClubListActivity.getClubIdFromData(data)?.let {
                    args = args.copy(clubId = it.toString())
                    loadData()
                }
            }
        }
    }

    companion object {

        private const val REQUEST_SELECT_CLUB = 1

        fun createIntent(context: Context, args: GroupScheduleArgsDto): Intent =
                Intent(context, GroupScheduleActivity::class.java).putExtras(args.toBundle())
    }
}
