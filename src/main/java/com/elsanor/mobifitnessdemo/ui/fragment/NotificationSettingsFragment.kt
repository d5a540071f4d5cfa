/*
 * Runs the notification settings screen. It binds its views, sends each user change to the
 * presenter, and draws the view model the presenter returns. Views are looked up and given
 * listeners in onViewCreated. Data is requested in onScreenReady and arrives in onDataLoaded. The
 * same fragment receives the results of its two dialogs, which are told apart by request code. One
 * is the reminder-interval single-choice dialog; the other is the exact-alarm permission prompt,
 * shown on API 31 and up when exact alarms are not allowed. A re-entry flag keeps the radio-button
 * state changes made in code from being sent back to the presenter.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.NotificationType
import com.elsanor.mobifitnessdemo.mvp.presenter.NotificationSettingsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.NotificationSettingsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NotificationSettingsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppNumberPicker4
import com.elsanor.mobifitnessdemo.ui.widgets.AppRadioButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppSwitch

class NotificationSettingsFragment : DesignMvpFragment<NotificationSettingsView, NotificationSettingsPresenter>(),
    NotificationSettingsView, SingleChoiceDialogFragment.OnFragmentListener, AlertDialogFragment.AlertDialogListener {

    companion object {
        /**
         * Builds the fragment with its screen name packed into the arguments bundle by
         * DesignFragment.getArgBundle.
         */
        fun newInstance(screenName: String) = NotificationSettingsFragment().apply {
            arguments = DesignFragment.getArgBundle(screenName)
        }

        /**
         * Request codes passed to the dialogs and matched again in onSingleChoiceDialogResult and
         * onPositiveButtonClicked, so the two dialogs' results are not confused.
         */
        private const val DIALOG_CHOICE_REMIND_VARIANT: Int = 1
        private const val DIALOG_CHOICE_PERMISSION_EXACT_ALARMS: Int = 2
    }

    override fun getComponentName(): String = "notifications_settings"

    /**
     * Both layout lookups ignore the variant, so every variant gets the same canvas layout and the
     * same cards layout.
     */
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_notification_settings_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_notification_settings_cards

    /**
     * All view fields are lateinit and filled in initViews, so they must not be touched before
     * onViewCreated has run.
     */
    private lateinit var notificationRemindIntervalFrame: View
    private lateinit var notificationSettingsRemindInterval: TextView
    private lateinit var notificationSettingsRemindIntervalLabel: TextView
    private lateinit var notificationSettingsNotifyAboutMyScheduleChangesLabel: TextView
    private lateinit var notificationSettingsInDayHoursPicker: AppNumberPicker4
    private lateinit var notificationSettingsInDayMinutesPicker: AppNumberPicker4
    private lateinit var notificationSettingsInDaySwitch: AppSwitch
    private lateinit var notificationSettingsInDayEnumPicker: AppNumberPicker4
    private lateinit var notificationSettingsLabelDayView: TextView
    private lateinit var notificationSettingsNotNotifyAboutScheduleChangesLabel: TextView
    private lateinit var notificationSettingsNotifyAboutMyScheduleChangesButton: AppRadioButton
    private lateinit var notificationSettingsNotNotifyAboutScheduleChangesButton: AppRadioButton
    private lateinit var notifyScheduleFrame: View

    // variants
    private var remindBeforeWorkoutVariants: List<String> = emptyList()
    /**
     * Holds the index last loaded or chosen, without clamping, and is passed to the choice dialog
     * as its preselected item; -1 until data arrives.
     */
    private var remindBeforeWorkoutSelectedVariant = -1
    /**
     * Set only while updateNotificationsScheduleFrame changes the radio buttons, so
     * setNotificationType can ignore those changes.
     */
    private var isUpdatingScheduleFrame = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before listeners are attached, because initViewListeners reads the
        // lateinit fields.
        initViews(view)
        initViewListeners()
        val alarmManager = requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // canScheduleExactAlarms exists only from API 31 (S), so the SDK check must come first;
        // below S the dialog is never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            showExactAlarmPermissionDialog(requireContext())
        }
    }

    override fun onResume() {
        // Asks the hosting activity to check notification permission on every resume, so the check
        // runs again after the user comes back from system settings.
        super.onResume()
        (activity as? DesignActivity)?.checkNotificationPermission(true)
    }

    private fun initViews(view: View) {
        notificationRemindIntervalFrame = view.findViewById(R.id.notificationSettingsRemindIntervalFrame)
        notifyScheduleFrame = view.findViewById(R.id.notificationSettingsScheduleFrame)
        notificationSettingsRemindIntervalLabel = view.findViewById(R.id.notificationSettingsRemindIntervalLabel)
        notificationSettingsNotifyAboutMyScheduleChangesLabel = view.findViewById(R.id.notificationSettingsNotifyAboutMyScheduleChangesLabel)
        notificationSettingsInDayEnumPicker = view.findViewById(R.id.notificationSettingsInDayEnumPicker)
        notificationSettingsLabelDayView = view.findViewById(R.id.notificationSettingsLabelDayView)
        notificationSettingsInDaySwitch = view.findViewById(R.id.notificationSettingsInDaySwitch)
        notificationSettingsInDayHoursPicker = view.findViewById(R.id.notificationSettingsInDayHoursPicker)
        notificationSettingsInDayMinutesPicker = view.findViewById(R.id.notificationSettingsInDayMinutesPicker)
        notificationSettingsNotNotifyAboutScheduleChangesLabel = view.findViewById(R.id.notificationSettingsNotNotifyAboutScheduleChangesLabel)
        notificationSettingsNotNotifyAboutScheduleChangesButton = view.findViewById(R.id.notificationSettingsNotNotifyAboutScheduleChangesButton)
        notificationSettingsNotifyAboutMyScheduleChangesButton = view.findViewById(R.id.notificationSettingsNotifyAboutMyScheduleChangesButton)
        notificationSettingsRemindInterval = view.findViewById(R.id.notificationSettingsRemindInterval)

        notificationSettingsRemindIntervalLabel.text = spellingResHelper.getString(R.string.notification_settings_notify_about_workout)
        notificationSettingsNotifyAboutMyScheduleChangesLabel.text =
            spellingResHelper.getString(R.string.notification_settings_notify_about_my_schedule_changes)

        // A missing array becomes an empty list, so the reminder label and the choice dialog work
        // from an empty list instead of null.
        remindBeforeWorkoutVariants = spellingResHelper.getStringArray(R.array.reminder_before_workout).orEmpty().toList()
        val entries: List<String> = spellingResHelper.getStringArray(R.array.reminder_same_day_or_yesterday).orEmpty().toList()
        notificationSettingsInDayEnumPicker.apply {
            minValue = 0
            // The day-type picker's range matches the label array; for example, two entries give
            // the range 0..1, and each value shows entries[value].
            maxValue = entries.size - 1
            displayedValues = entries.toTypedArray()
        }

        // Until data loads, the schedule frame is hidden and the "do not notify" option is
        // checked.
        updateNotificationsScheduleFrame(false, false)
    }

    private fun initViewListeners() {
        notificationRemindIntervalFrame.setOnClickListener {
            selectRemindVariant()
        }

        // Taps on the label are passed to the switch, so the label works as part of the switch's
        // touch target.
        notificationSettingsLabelDayView.setOnClickListener {
            notificationSettingsInDaySwitch.performClick()
        }

        notificationSettingsInDaySwitch.setOnCheckedChangeListener { _, checked ->
            presenter.notifyAboutWorkoutEnabled(checked)
            // Dims or enables the time pickers as soon as the switch flips, without waiting for
            // the presenter.
            updateNotificationAboutWorkoutState(checked)
        }
        notificationSettingsInDayEnumPicker.setOnValueChangedListener { _, _, newVal ->
            presenter.notifyAboutWorkoutDayType(newVal)
        }
        // The hours and minutes listeners each pass only their own value, by parameter name, to
        // notifyAboutWorkoutTime.
        notificationSettingsInDayHoursPicker.setOnValueChangedListener { _, _, newVal ->
            presenter.notifyAboutWorkoutTime(hour = newVal)
        }
        notificationSettingsInDayMinutesPicker.setOnValueChangedListener { _, _, newVal ->
            presenter.notifyAboutWorkoutTime(minute = newVal)
        }

        notificationSettingsNotNotifyAboutScheduleChangesLabel.setOnClickListener {
            notificationSettingsNotNotifyAboutScheduleChangesButton.performClick()
        }
        notificationSettingsNotifyAboutMyScheduleChangesLabel.setOnClickListener {
            notificationSettingsNotifyAboutMyScheduleChangesButton.performClick()
        }
        // Only the button that becomes checked reports; the unchecked event from the other button
        // is ignored, so each choice reaches setNotificationType once.
        notificationSettingsNotNotifyAboutScheduleChangesButton.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                setNotificationType(NotificationType.NONE)
            }
        }
        notificationSettingsNotifyAboutMyScheduleChangesButton.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                setNotificationType(NotificationType.USER_SCHEDULE)
            }
        }
    }

    private fun setNotificationType(type: NotificationType) {
        // Skips changes made by updateNotificationsScheduleFrame; otherwise setting the buttons in
        // code would send the loaded type back to the presenter and redraw the frame again.
        if (isUpdatingScheduleFrame) return
        presenter.setNotificationType(type)
        // A user choice always leaves the frame visible, since the user could only have made it
        // while the frame was shown.
        updateNotificationsScheduleFrame(true, type == NotificationType.USER_SCHEDULE)
    }

    private fun updateNotificationsScheduleFrame(visible: Boolean, isUserSchedule: Boolean) {
        // Sets visibility before raising the guard; only the isChecked assignments below need to
        // be shielded from setNotificationType.
        notifyScheduleFrame.visibility = if (visible) View.VISIBLE else View.GONE
        isUpdatingScheduleFrame = true
        // Exactly one button is checked: isUserSchedule true checks the "my schedule" button,
        // false checks the "do not notify" button.
        notificationSettingsNotNotifyAboutScheduleChangesButton.isChecked = !isUserSchedule
        notificationSettingsNotifyAboutMyScheduleChangesButton.isChecked = isUserSchedule
        isUpdatingScheduleFrame = false
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Loading waits for onScreenReady rather than onViewCreated; the result comes back through
        // onDataLoaded.
        presenter.loadData()
    }

    override fun onDataLoaded(data: NotificationSettingsViewModel) {
        updateNotificationRemindInterval(data.notifyBeforeWorkoutInterval)
        updateNotifyAboutWorkout(data)
        // The frame is shown only when the model enables schedule notifications, and its button
        // reflects whether the type is USER_SCHEDULE.
        updateNotificationsScheduleFrame(data.isNotificationsScheduleEnabled, data.notificationType == NotificationType.USER_SCHEDULE)
    }

    private fun updateNotificationRemindInterval(selectedVariant: Int) {
        remindBeforeWorkoutSelectedVariant = selectedVariant
        // Clamps only the index used for display, from above. For example, variant 7 with 5 labels
        // shows label 4, while 7 stays stored for the dialog.
        val positionToShow = selectedVariant.coerceAtMost(remindBeforeWorkoutVariants.size - 1)
        notificationSettingsRemindInterval.text = remindBeforeWorkoutVariants[positionToShow]
    }

    private fun updateNotifyAboutWorkout(model: NotificationSettingsViewModel) {
        updateNotificationAboutWorkoutState(model.notifyAboutWorkoutEnabled)
        notificationSettingsInDayEnumPicker.value = model.notifyAboutWorkoutDayType
        notificationSettingsInDayHoursPicker.apply {
            // The range is set before the value, so the value is checked against the model's
            // bounds rather than the picker's old ones. requestLayout then re-measures the picker
            // for the new range.
            minValue = model.timeHoursMin
            maxValue = model.timeHoursMax
            value = model.notifyAboutWorkoutTimeHours
            requestLayout()
        }
        notificationSettingsInDayMinutesPicker.apply {
            minValue = model.timeMinutesMin
            maxValue = model.timeMinutesMax
            value = model.notifyAboutWorkoutTimeMinutes
            requestLayout()
        }
    }

    private fun updateNotificationAboutWorkoutState(enabled: Boolean) {
        notificationSettingsInDaySwitch.isChecked = enabled
        // Disabled pickers are drawn at 30% opacity; enabled ones at full opacity.
        val alpha = if (enabled) 1f else 0.3f
        listOf(
            notificationSettingsInDayEnumPicker,
            notificationSettingsInDayHoursPicker,
            notificationSettingsInDayMinutesPicker
        ).forEach {
            it.isEnabled = enabled
            it.alpha = alpha
        }
    }

    private fun selectRemindVariant() {
        // Opens the choice dialog with the current labels and the stored selection; the result
        // returns through onSingleChoiceDialogResult with request code
        // DIALOG_CHOICE_REMIND_VARIANT.
        SingleChoiceDialogFragment.newInstance(DIALOG_CHOICE_REMIND_VARIANT, remindBeforeWorkoutVariants, remindBeforeWorkoutSelectedVariant)
            .show(childFragmentManager, "")
    }

    override fun onSingleChoiceDialogResult(requestCode: Int, selectedVariant: Int) {
        // Results with any other request code are ignored here.
        if (requestCode == DIALOG_CHOICE_REMIND_VARIANT) {
            // The presenter is updated first, then the label is redrawn with the same index,
            // clamped for display as in updateNotificationRemindInterval.
            presenter.setNotifyBeforeWorkoutIntervalType(selectedVariant)
            updateNotificationRemindInterval(selectedVariant)
        }
    }

    private fun showExactAlarmPermissionDialog(context: Context) {
        // The answer comes back through onPositiveButtonClicked or onNegativeButtonClicked with
        // DIALOG_CHOICE_PERMISSION_EXACT_ALARMS as its request code.
        AlertDialogFragment.AlertDialogBuilder(context)
            .setRequestCode(DIALOG_CHOICE_PERMISSION_EXACT_ALARMS)
            .setMessage(context.getString(R.string.exact_alarm_permission_required))
            .setPositiveButtonText(R.string.go_to_settings)
            .setNegativeButtonText(R.string.cancel)
            .build()
            .show(childFragmentManager, null)
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun requestExactAlarmPermission(context: Context) {
        // Opens the system screen for this app's exact-alarm setting, chosen by a package: URI
        // built from the context's package name.
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}")).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        when (requestCode) {
            DIALOG_CHOICE_PERMISSION_EXACT_ALARMS -> {
                // Checks the SDK again because requestExactAlarmPermission needs API 31 and the
                // compiler requires the guard at this call site.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    requestExactAlarmPermission(requireContext())
                }
            }
        }
    }

    /**
     * Cancel takes no action; on the next onViewCreated the permission check runs again.
     */
    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) = Unit
}
