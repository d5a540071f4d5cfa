/*
 * Shows a modal filter screen for one club, with a save button and a reset menu item. The club id
 * and a random view UUID travel in the launch intent. On resume the presenter's state stream for
 * that pair is observed, and each new HeadInfo is stored in model. Invalidating the options menu
 * then refreshes the title and the reset item's visibility. The save button calls presenter.save,
 * and onSaveSuccess returns RESULT_OK and closes the screen.
 */
package com.elsanor.mobifitnessdemo.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleFilterView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpActivity
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.utils.putParamId
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import java.util.UUID

class ScheduleFilterActivity : DesignMvpActivity<ScheduleFilterView, ScheduleFilterPresenter>(), ScheduleFilterView {

    /**
     * Holds a default HeadInfo until the first state arrives; the title and the reset item both
     * read from it.
     */
    private var model = ScheduleFilterViewModel.HeadInfo()
    private var saveButton: View? = null

    override fun getActivityTitle(): String {
        // The club title wins when not blank; otherwise the base title, then the string resource.
        return model.clubTitle.takeIfNotBlank()
            ?: super.getActivityTitle()
            ?: spellingResHelper.getString(R.string.activity_title_schedule_filter)
    }

    override fun createContentView() {
        super.createContentView()
        // The button is built inside the shared view area under SAVE_BUTTON_TAG; the reference is
        // kept so the palette and click handler can be applied.
        getSharedViewManager().addView(SAVE_BUTTON_TAG) { container ->
            val partView = layoutInflater.inflate(R.layout.component_schedule_filter_save_button_part, container, false)
            saveButton = partView.findViewById(R.id.scheduleFilterSaveButton)
            saveButton?.also { withPalette(it) }
            saveButton?.setOnClickListener { presenter.save() }
            partView
        }
    }

    /**
     * Every component gets the same arguments, only the club id; the id parameter is not used.
     */
    override fun getParamsForComponent(id: String): Bundle = Bundle().putParamId(argsClubId)

    private val argsClubId: String
        get() = intent.getStringExtra("EXTRA_ID").orEmpty()

    /**
     * createIntent makes a new value on each call, so two launches for the same club observe state
     * under different UUIDs.
     */
    private val argsUuid: String
        get() = intent.getStringExtra(PARAM_VIEW_UUID).orEmpty()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.schedule_filter_activity_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val props = super.onPrepareOptionsMenu(menu)
        // Runs after each invalidateOptionsMenu from onStateChanged, so the title follows the
        // latest model.
        title = model.clubTitle
        menu.findItem(R.id.menu_reset)?.isVisible = model.resetEnabled
        return props
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Closes without setting a result, unlike onSaveSuccess.
                finish()
                true
            }
            R.id.menu_reset -> {
                presenter.reset()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // Observes state keyed by both the club id and the launch UUID, routing values to
        // onStateChanged and failures to onError.
        UiLifecycleRxObserver(this, presenter.observeState(argsClubId, argsUuid), ::onStateChanged, ::onError)
    }

    internal fun onStateChanged(model: ScheduleFilterViewModel.HeadInfo) {
        this.model = model
        // Forces onPrepareOptionsMenu to run again with the new model.
        invalidateOptionsMenu()
    }

    override fun onSaveSuccess() {
        // The caller sees RESULT_OK only after the presenter reports a successful save.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getNavigationAction(): String {
        return "none"
    }

    override fun getScreenName(): String {
        return "schedule_filter"
    }

    override fun isModal(): Boolean {
        return true
    }

    companion object {

        private const val SAVE_BUTTON_TAG = "save_button"
        private const val PARAM_VIEW_UUID = "param_view_uuuid"

        fun createIntent(activity: Activity, clubId: String): Intent {
            return Intent(activity, ScheduleFilterActivity::class.java)
                .putExtra("EXTRA_ID", clubId)
                .putExtra(PARAM_VIEW_UUID, UUID.randomUUID().toString())
        }
    }
}
