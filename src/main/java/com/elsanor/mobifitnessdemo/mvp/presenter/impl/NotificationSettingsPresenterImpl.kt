/*
 * Loads the account's notification settings into a view model, lets the view edit them one field
 * at a time, and writes each settled edit back to AppPrefs and NotificationLogic. loadData builds
 * the first model from the AccountLogic settings and the stored prefs, records it as loadedModel
 * and pushes it into changesSubject. Each setter derives a copied model through the update helper
 * on changesSubject. The init pipeline forwards every change to modelSubject and then calls
 * applyModel after a 100 ms pause. The view observes modelSubject only between onViewAttached and
 * onViewDetached. loadedModel is shared state: it gates duplicate saves and time validation, so
 * time edits do nothing until loadData has emitted.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.NotificationType
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.entity.NotifyAboutWorkoutDayType
import com.elsanor.mobifitnessdemo.domain.model.entity.NotifyBeforeWorkoutTime
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.NotificationSettingsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.NotificationSettingsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NotificationSettingsViewModel
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class NotificationSettingsPresenterImpl(
        accountLogic: AccountLogic,
        private val appPrefs: AppPrefs,
        private val customerProperties: CustomerProperties,
        private val notificationLogic: NotificationLogic) : BaseAppPresenter<NotificationSettingsView>(accountLogic), NotificationSettingsPresenter {

    /**
     * Set on each attach and dropped on detach, so the view never receives models while it is
     * detached.
     */
    private var modelSubscription: Subscription? = null
    /**
     * Seeded with EMPTY, so a view that attaches before loadData finishes first sees EMPTY. As a
     * BehaviorSubject it replays the latest model to every new subscriber.
     */
    private val modelSubject = BehaviorSubject.create(NotificationSettingsViewModel.EMPTY)
    /**
     * Created with no initial value; its first value comes from loadData.
     */
    private val changesSubject: BehaviorSubject<NotificationSettingsViewModel> = BehaviorSubject.create()
    /**
     * Holds the last model that passed the save filter or was loaded. The filter compares against
     * it by equals, so re-sending an identical model is not persisted again.
     */
    private var loadedModel: NotificationSettingsViewModel? = null

    /**
     * loadedModel is updated before the debounce, so in a burst of edits less than 100 ms apart
     * only the last model reaches applyModel.
     */
    init {
        // Every change is shown at once; only new models are persisted, after a short debounce
        changesSubject
                .doOnNext { this.modelSubject.onNext(it) }
                .filter { it != loadedModel }
                .doOnNext { loadedModel = it }
                .debounce(100, TimeUnit.MILLISECONDS)
                .doOnNext { model -> applyModel(model) }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    /**
     * Each attach resubscribes, and the BehaviorSubject replays the current model, so a
     * re-attached view is refreshed without reloading.
     */
    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
                .handleThreads()
                .doOnNext { model -> view?.onDataLoaded(model) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Writes the four pref values first, then sets the notification type and reschedules both
     * kinds of notifications.
     */
    internal fun applyModel(model: NotificationSettingsViewModel) {
        // Keeps the stored instant's date and seconds and replaces only the hour and minute in
        // UTC. For example, a stored 08:30 UTC with a model time of 21:15 becomes 21:15 UTC on the
        // same day.
        val notifyAboutWorkoutTime = prefNotifyTime
                .withHourOfDay(model.notifyAboutWorkoutTimeHours)
                .withMinuteOfHour(model.notifyAboutWorkoutTimeMinutes)

        appPrefs.notifyBeforeWorkoutInterval = model.notifyBeforeWorkoutInterval
        appPrefs.notifyAboutWorkoutEnabled = model.notifyAboutWorkoutEnabled
        appPrefs.notifyAboutTomorrowWorkout = model.notifyAboutWorkoutDayType
        appPrefs.notifyAboutWorkoutTime = notifyAboutWorkoutTime.millis

        notificationLogic.setNotificationType(model.notificationType)
        notificationLogic.scheduleSameDayNotifications()
        notificationLogic.scheduleReminderNotifications()
    }

    override fun loadData() {
        accountLogic.getSettingsDbFirst()
                .map { this.createViewModel(it) }
                .doOnNext {
                    // Set before emitting, so the save filter sees the loaded model as unchanged
                    // and does not write it straight back.
                    loadedModel = it
                    changesSubject.onNext(it)
                }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    /**
     * Only notificationType comes from AccountSettings. The other values come from prefs and
     * customer properties, with the stored time split into its UTC hour and minute.
     */
    internal fun createViewModel(settings: AccountSettings): NotificationSettingsViewModel {
        // The pref is read once, so the hours and minutes come from the same stored value.
        val prefNotifyTime = prefNotifyTime
        return NotificationSettingsViewModel(
                isNotificationsScheduleEnabled = customerProperties.isNotificationsScheduleEnabled,
                notificationType = settings.notificationType,
                notifyBeforeWorkoutInterval = appPrefs.notifyBeforeWorkoutInterval,
                notifyAboutWorkoutEnabled = appPrefs.notifyAboutWorkoutEnabled,
                notifyAboutWorkoutDayType = appPrefs.notifyAboutTomorrowWorkout,
                notifyAboutWorkoutTimeHours = prefNotifyTime.hourOfDay,
                notifyAboutWorkoutTimeMinutes = prefNotifyTime.minuteOfHour
        )
    }

    /**
     * Recomputed on every access from the stored millis, always read in UTC to match applyModel.
     */
    private val prefNotifyTime: DateTime
        get() = DateTime(appPrefs.notifyAboutWorkoutTime, DateTimeZone.UTC)

    override fun setNotificationType(type: NotificationType) {
        changesSubject.update { it.copy(notificationType = type) }
    }

    override fun setNotifyBeforeWorkoutIntervalType(intervalType: Int) {
        // Invalid codes are ignored silently, and the model keeps its previous interval.
        if (!NotifyBeforeWorkoutTime.isValidIntervalType(intervalType)) return
        changesSubject.update { it.copy(notifyBeforeWorkoutInterval = intervalType) }
    }

    override fun notifyAboutWorkoutEnabled(enabled: Boolean) {
        changesSubject.update { it.copy(notifyAboutWorkoutEnabled = enabled) }
    }

    override fun notifyAboutWorkoutDayType(dayType: Int) {
        if (!NotifyAboutWorkoutDayType.isValidWorkoutDayType(dayType)) return
        changesSubject.update { it.copy(notifyAboutWorkoutDayType = dayType) }
    }

    /**
     * A null part keeps its current value, so hours and minutes can be changed independently.
     */
    override fun notifyAboutWorkoutTime(hours: Int?, minutes: Int?) {
        if (!isValidTime(hours, minutes)) return

        changesSubject.update {
            it.copy(
                    notifyAboutWorkoutTimeHours = hours ?: it.notifyAboutWorkoutTimeHours,
                    notifyAboutWorkoutTimeMinutes = minutes ?: it.notifyAboutWorkoutTimeMinutes)
        }
    }

    private fun isValidTime(hours: Int?, minutes: Int?): Boolean {
        // The bounds come from loadedModel and are inclusive at both ends. Before loadData emits,
        // every time edit is rejected.
        val model = loadedModel ?: return false

        return (hours == null || hours >= model.timeHoursMin && hours <= model.timeHoursMax)
                && (minutes == null || minutes >= model.timeMinutesMin && minutes <= model.timeMinutesMax)
    }
}
