/*
 * Shows a form for freezing a card over a chosen date range, prefills it from loaded customer data
 * and submits it through the presenter. The view fields are bound in onViewCreated, so
 * onScreenReady and onDataLoaded work only after that; touching a lateinit field earlier throws.
 * Each date field opens a DatePickerDialogFragment tagged with a request code, and its result
 * comes back through onTimePickerResult, which updates startDate or endDate and then redraws both
 * labels. On send, the name and phone are validated, and when the presenter reports success
 * through onFormSent the host activity finishes with RESULT_OK.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.FormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FormViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.DatePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppPrefixedEditTextLayout
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneFieldController
import com.elsanor.mobifitnessdemo.utils.ClearErrorListener
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.utils.ViewUtils
import org.joda.time.DateTime

class ProfileOldFreezeFragment :
    DesignMvpFragment<FormView, FormPresenter>(),
    FormView,
    DatePickerDialogFragment.OnFragmentListener {

    /**
     * One shared listener instance, attached by initFocusListener to every EditText in the
     * inflated tree.
     */
    private val focusListener = ClearErrorListener()

    private lateinit var profileOldFreezeCardField: EditText
    private lateinit var phoneFieldController: PhoneFieldController
    private lateinit var profileOldFreezeNameField: EditText
    private lateinit var profileOldFreezeSendButton: View
    private lateinit var profileOldFreezeTitleView: TextView
    private lateinit var profileOldFreezePeriodToDateFieldView: TextView
    private lateinit var profileOldFreezePeriodFromDateFieldView: TextView
    private lateinit var profileOldFreezePhoneField: AppPrefixedEditTextLayout

    /**
     * Placeholder until onScreenReady replaces it with minStartDate.
     */
    private var startDate: DateTime = DateTime.now()

    private var endDate: DateTime = DateTime.now()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Needs the prefix and field views of the phone layout, so it must run after initView has
        // bound them.
        phoneFieldController = PhoneFieldController(profileOldFreezePhoneField.prefixView, profileOldFreezePhoneField.fieldView)
        initFocusListener(view)
        initViewListeners()
    }

    private fun initView(view: View) = with(view) {
        profileOldFreezeTitleView = findViewById(R.id.profileOldFreezeTitleView)
        profileOldFreezePeriodFromDateFieldView = findViewById(R.id.profileOldFreezePeriodFromDateFieldView)
        profileOldFreezePeriodToDateFieldView = findViewById(R.id.profileOldFreezePeriodToDateFieldView)
        profileOldFreezeNameField = findViewById(R.id.profileOldFreezeNameField)
        profileOldFreezePhoneField = findViewById(R.id.profileOldFreezePhoneField)
        profileOldFreezeCardField = findViewById(R.id.profileOldFreezeCardField)
        profileOldFreezeSendButton = findViewById(R.id.profileOldFreezeSendButton)
    }

    /**
     * Walks the view tree depth first, so EditTexts nested inside layouts such as the prefixed
     * phone field also get the listener. Groups with no children are skipped.
     */
    private fun initFocusListener(view: View) {
        if (view is EditText) {
            view.onFocusChangeListener = focusListener
        }
        if (view is ViewGroup && view.childCount != 0) {
            val viewGroup = view
            val count = viewGroup.childCount
            for (i in 0 until count) {
                val child = viewGroup.getChildAt(i)
                initFocusListener(child)
            }
        }
    }

    private fun initViewListeners() {
        profileOldFreezePeriodFromDateFieldView.setOnClickListener { onStartFieldClicked() }
        profileOldFreezePeriodToDateFieldView.setOnClickListener { onEndFieldClicked() }
        profileOldFreezeSendButton.setOnClickListener { onSendButtonClicked() }
    }

    private fun onStartFieldClicked() {
        // Opens on the current start date and passes minStartDate, which is always tomorrow at
        // midnight.
        showChooseDate(REQUEST_DIALOG_START_DATE, time = startDate, time1 = minStartDate)
    }

    private fun onEndFieldClicked() {
        // A null minimum is treated as 0, and then no hint text is passed to the dialog.
        val minFreezeDays = franchisePrefs.minFreezeDays ?: 0
        val minDaysString = if (minFreezeDays <= 0) {
            ""
        } else {
            getString(R.string.minimum_freeze_days_template, Utils.getDays(context, minFreezeDays))
        }
        // minEndDate is recomputed from the current startDate, so it follows any start date
        // already picked.
        showChooseDate(REQUEST_DIALOG_END_DATE, minDaysString, endDate, minEndDate)
    }

    /**
     * Joda's monthOfYear is 1 to 12. The dialog is shown on the child fragment manager with no
     * tag.
     */
    private fun showChooseDate(requestId: Int, s: String = "", time: DateTime, time1: DateTime) {
        DatePickerDialogFragment.newInstance(
            requestId,
            s,
            time.year,
            time.monthOfYear,
            time.dayOfMonth,
            time1,
            null
        ).show(childFragmentManager, null)
    }

    /**
     * Starts from now with seconds removed, then sets the picked year, month and day. Each branch
     * below then fixes the time of day.
     */
    override fun onTimePickerResult(requestCode: Int, year: Int, month: Int, day: Int) {
        val chosenTime = TimeUtils.getDateWithoutSeconds(DateTime.now()).withYear(year)
            .withMonthOfYear(month).withDayOfMonth(day)
        when (requestCode) {
            REQUEST_DIALOG_START_DATE -> {
                startDate = chosenTime.withTimeAtStartOfDay()
                val minFreezeDays = franchisePrefs.minFreezeDays
                // The end date is pushed forward only when a positive minimum is configured and
                // the current end is earlier than minEndDate for the new start.
                if (minFreezeDays != null && minFreezeDays > 0) {
                    if (endDate.isBefore(minEndDate)) {
                        endDate = minEndDate
                    }
                }
            }
            // Example: picking 10 Mar gives 11 Mar 00:00, minus one second is 10 Mar 23:59:59.
            REQUEST_DIALOG_END_DATE -> {
                // last second of the chosen day
                endDate = chosenTime.plusDays(1).withMillisOfDay(0).plusSeconds(-1)
            }
        }
        // Runs for any request code, so both labels are redrawn even when neither date changed.
        updateDateTime()
    }

    private fun onSendButtonClicked() {
        // A failed check has already put error text on the offending fields.
        if (!checkFields()) return
        val name = profileOldFreezeNameField.text.toString().trim()
        val phone = phoneFieldController.getPhoneOnlyDigits()
        val card = profileOldFreezeCardField.text.toString().trim()
        // The card text is read even when the card field is hidden by the customer scheme.
        presenter.sendSuspendCardForm(card, name, phone, startDate, endDate)
    }

    private fun checkFields(): Boolean {
        // Each entry pairs a field, its error message and a check that is evaluated later.
        val checks = listOf(
            Triple(profileOldFreezeNameField, R.string.your_name_is_required) {
                profileOldFreezeNameField.text.isNotBlank()
            },
            Triple(profileOldFreezePhoneField.fieldView, R.string.phone_is_required) { phoneFieldController.isValid() }
        )
        // Every check is run instead of stopping at the first failure, so all invalid fields show
        // their errors at once.
        val failedChecks = checks.filter { !it.third() }
        for ((field, errorResId, _) in failedChecks) {
            field.error = getString(errorResId)
        }
        return failedChecks.isEmpty()
    }

    override fun onFormSent() {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        profileOldFreezeNameField.filters = ViewUtils.getNameFilter()
        val customerScheme = franchisePrefs.customerScheme
        profileOldFreezeCardField.visibility = if (customerScheme.isCardEnabled()) View.VISIBLE else View.GONE
        // startDate must be set first because minEndDate reads it.
        startDate = minStartDate
        endDate = minEndDate
        val minFreezeDays = franchisePrefs.minFreezeDays ?: 0
        profileOldFreezeTitleView.visibility = if (minFreezeDays > 0) View.VISIBLE else View.GONE
        // Text is set even when the title is hidden, using the resolved minimum.
        profileOldFreezeTitleView.text = getString(R.string.minimum_freeze_days_template, minFreezeDays.toString())
        updateDateTime()
    }

    private val minStartDate: DateTime
        get() = DateTime.now().plusDays(1).withTimeAtStartOfDay()

    /**
     * Example: start 10 Mar 00:00 with a 3-day minimum gives 13 Mar 00:00, then 12 Mar 23:59:59,
     * then 12 Mar 00:00. A null or 0 minimum is raised to 1 day, which yields the start day
     * itself.
     */
    private val minEndDate: DateTime
        get() = DateTime(startDate)
            .plusDays((franchisePrefs.minFreezeDays ?: 0).coerceAtLeast(1))
            .plusSeconds(-1)
            .withTimeAtStartOfDay()

    private fun updateDateTime() {
        profileOldFreezePeriodFromDateFieldView.text = formatDate(startDate)
        profileOldFreezePeriodToDateFieldView.text = formatDate(endDate)
    }

    private fun formatDate(value: DateTime): String {
        // Joda pattern formatted in the default locale, for example "Mon, 10 Mar" in English.
        return value.toString("EEE, d MMM")
    }

    override fun onDataLoaded(data: FormViewModel) {
        // Fills each field only when it is blank, so text the user has typed survives a reload of
        // the data.
        if (profileOldFreezeNameField.text.isBlank()) {
            profileOldFreezeNameField.setText(data.customer.name)
        }
        if (profileOldFreezeCardField.text.isBlank()) {
            profileOldFreezeCardField.setText(data.customer.card)
        }
        // The mask is applied before the emptiness check and the phone is set, so the stored phone
        // is shown in the new mask.
        phoneFieldController.update(data.phoneMask)
        if (phoneFieldController.isEmptyData()) {
            phoneFieldController.setPhone(data.customer.phone)
        }
    }

    override fun getComponentName(): String {
        return "profile_old_freeze"
    }

    /**
     * The variant is ignored, so every variant uses the same layout.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_profile_old_freeze_canvas
    }

    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_profile_old_freeze_cards
    }

    companion object {
        /**
         * Tell onTimePickerResult which date field opened the dialog.
         */
        private const val REQUEST_DIALOG_START_DATE = 1
        private const val REQUEST_DIALOG_END_DATE = 2

        /**
         * Stores the screen name in the arguments bundle, so the fragment can be recreated without
         * constructor parameters.
         */
        fun newInstance(screenName: String): ProfileOldFreezeFragment {
            return ProfileOldFreezeFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
