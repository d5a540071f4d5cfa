/*
 * Shows a form for picking the start and end dates of a freeze for one service and submitting it.
 * The fragment is a passive view. Taps on the date areas open child DatePickerDialogFragment
 * instances, and their results return through onTimePickerResult and go to the presenter. The
 * presenter then pushes a complete ProfileServiceFreezingFormViewModel to onDataChanged, which
 * redraws every widget from it. onScreenReady passes the id from the arguments to the presenter,
 * the send button calls presenter.freeze, and onFreezeSuccess closes the host activity with an OK
 * result.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileServiceFreezingFormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileServiceFreezingFormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileServiceFreezingFormViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.DatePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.utils.getParamId
import org.joda.time.DateTime

/**
 * Acts as both the MVP view for the presenter and the result listener for the date picker dialogs
 * it opens as children.
 */
class ProfileServiceFreezingFormFragment :
    DesignMvpFragment<ProfileServiceFreezingFormView, ProfileServiceFreezingFormPresenter>(),
    ProfileServiceFreezingFormView,
    DatePickerDialogFragment.OnFragmentListener {

    /**
     * These lateinit widgets are bound in onViewCreated, so touching them before that throws.
     */
    private lateinit var instructionContainer: View
    private lateinit var profileServiceFreezingFormStartBgView: TextView
    private lateinit var profileServiceFreezingFormEndBgView: TextView
    private lateinit var profileServiceFreezingFormSendButton: Button
    private lateinit var profileServiceFreezingFormEndField: TextView
    private lateinit var profileServiceFreezingFormStartField: TextView
    private lateinit var profileServiceFreezingFormLoadingView: View
    private lateinit var profileServiceFreezingFormTitleView: TextView
    private lateinit var profileServiceFreezingFormDaysLeftView: TextView
    private lateinit var profileServiceFreezingFormInstructionView: TextView

    /**
     * Holds the latest state pushed by the presenter. It stays EMPTY until the first
     * onDataChanged, so a picker opened before then starts from EMPTY's dates.
     */
    private var model = ProfileServiceFreezingFormViewModel.EMPTY

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? {
        return spellingHelper.getString(R.string.freezing_label)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        instructionContainer =
            view.findViewById(R.id.profileServiceFreezingFormInstructionContainer)
        profileServiceFreezingFormStartBgView =
            view.findViewById(R.id.profileServiceFreezingFormStartBgView)
        profileServiceFreezingFormEndBgView =
            view.findViewById(R.id.profileServiceFreezingFormEndBgView)
        profileServiceFreezingFormSendButton =
            view.findViewById(R.id.profileServiceFreezingFormSendButton)
        profileServiceFreezingFormEndField =
            view.findViewById(R.id.profileServiceFreezingFormEndField)
        profileServiceFreezingFormStartField =
            view.findViewById(R.id.profileServiceFreezingFormStartField)
        profileServiceFreezingFormLoadingView =
            view.findViewById(R.id.profileServiceFreezingFormLoadingView)
        profileServiceFreezingFormTitleView =
            view.findViewById(R.id.profileServiceFreezingFormTitleView)
        profileServiceFreezingFormDaysLeftView =
            view.findViewById(R.id.profileServiceFreezingFormDaysLeftView)
        profileServiceFreezingFormInstructionView =
            view.findViewById(R.id.profileServiceFreezingFormInstructionView)
        // The clickable targets are the background views, not the date text fields themselves.
        profileServiceFreezingFormStartBgView.setOnClickListener {
            selectStartDateClicked()
        }
        profileServiceFreezingFormEndBgView.setOnClickListener {
            selectEndDateClicked()
        }
        profileServiceFreezingFormSendButton.setOnClickListener {
            presenter.freeze()
        }
    }

    private fun selectStartDateClicked() {
        val startDate: DateTime = model.startDate
        // The start picker opens on the current start date, with the model's minDate as its lower
        // bound.
        DatePickerDialogFragment
            .newInstance(
                DIALOG_ID_START_DATE,
                "",
                startDate.year,
                startDate.monthOfYear,
                startDate.dayOfMonth,
                model.minDate,
                null
            )
            .show(childFragmentManager, "choose_start_date")
    }

    private fun selectEndDateClicked() {
        // The earliest end date keeps the freeze at least freezeMinimum days long
        val min: Int = if (model.freezeMinimum > 0) model.freezeMinimum - 1 else 0
        // withTimeAtStartOfDay is applied below so the bound does not carry the start date's time
        // of day.
        val minDate: DateTime = model.startDate.plusDays(min)
        val endDate: DateTime = model.endDate
        DatePickerDialogFragment
            .newInstance(
                DIALOG_ID_END_DATE,
                "",
                endDate.year,
                endDate.monthOfYear,
                endDate.dayOfMonth,
                minDate.withTimeAtStartOfDay(),
                null
            )
            .show(childFragmentManager, "choose_end_date")
    }

    override fun onTimePickerResult(id: Int, year: Int, month: Int, dayOfMonth: Int) {
        // Builds midnight in the default time zone. The month goes to Joda unchanged, matching the
        // 1-based monthOfYear the dialogs were opened with.
        val date = DateTime(year, month, dayOfMonth, 0, 0)
        // The id tells which dialog answered. Any id other than the two constants is ignored.
        when (id) {
            DIALOG_ID_START_DATE -> {
                presenter.setStartDate(date)
            }
            DIALOG_ID_END_DATE -> {
                presenter.setEndDate(date)
            }
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // An empty string is passed when there are no arguments or no id in them.
        presenter.setData(arguments?.getParamId() ?: "")
    }

    override fun onDataChanged(data: ProfileServiceFreezingFormViewModel) {
        // Cached so later picker taps use these dates and this freezeMinimum.
        model = data

        val dateFormatStr = getString(R.string.date_only_short_format)
        val endDateStr: String = data.endDate.toString(dateFormatStr)

        // The count picks the plural form and is also formatted into the text.
        val days: String =
            resources.getQuantityString(R.plurals.days, data.freezeDays, data.freezeDays)

        profileServiceFreezingFormEndField.text = "$endDateStr ($days)"
        profileServiceFreezingFormStartField.text = data.startDate.toString(dateFormatStr)
        profileServiceFreezingFormSendButton.isEnabled = data.freezeEnabled
        // While loading, the button becomes INVISIBLE rather than GONE, so it keeps its space as
        // the loading view takes its turn.
        profileServiceFreezingFormSendButton.visibility = if (data.isLoading) View.INVISIBLE else View.VISIBLE

        profileServiceFreezingFormLoadingView.visibility = if (data.isLoading) View.VISIBLE else View.GONE

        profileServiceFreezingFormTitleView.setTextOrHide(data.serviceName)
        // Only visibility depends on freezeAllowed, so the text below is filled in even while the
        // view is hidden.
        profileServiceFreezingFormDaysLeftView.visibility = if (data.freezeAllowed > 0) View.VISIBLE else View.GONE
        profileServiceFreezingFormDaysLeftView.text =
            getString(
                R.string.days_left_to_freeze_template,
                resources.getQuantityString(R.plurals.days, data.freezeAllowed, data.freezeAllowed)
            )
        // The instruction block shows only when there is a minimum freeze length.
        instructionContainer.visibility = if (data.freezeMinimum > 0) View.VISIBLE else View.GONE
        profileServiceFreezingFormInstructionView.text =
            getString(
                R.string.freezing_instructions_template_2,
                resources.getQuantityString(
                    R.plurals.days,
                    data.freezeMinimum,
                    data.freezeMinimum
                )
            )
    }

    override fun onFreezeSuccess() {
        // If the fragment is no longer attached, activity is null and nothing happens. Otherwise
        // the caller receives RESULT_OK before this screen closes.
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_profile_service_freezing_form_canvas
    }

    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_profile_service_freezing_form_cards
    }

    override fun getComponentName(): String {
        return "profile_membership_add_freeze"
    }

    companion object {

        private const val DIALOG_ID_START_DATE = 1
        private const val DIALOG_ID_END_DATE = 2

        /**
         * Starts from the base arguments for the screen and merges the optional bundle into them.
         * With Bundle.putAll, a key present in both takes the bundle's value.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): ProfileServiceFreezingFormFragment {
            val fragment = ProfileServiceFreezingFormFragment()
            val args = DesignFragment.getArgBundle(screen)
            bundle?.run {
                args.putAll(bundle)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
