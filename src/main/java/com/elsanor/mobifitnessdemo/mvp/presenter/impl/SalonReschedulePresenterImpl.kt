/*
 * Moves an existing salon booking to a new time and reports progress as a view model plus one-off
 * commands. observeState prepares the booking the first time or when the id changes. It loads the
 * booking into the shared template unless the template already holds it, then follows the template
 * into modelSubject. The status moves from PREPARE to READY_RESCHEDULE once the template arrives,
 * and then a single SELECT_TIME command is offered. reschedule moves the status to RESCHEDULE and
 * then to SUCCESS, READY_RESCHEDULE or ERROR.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.SalonRecordSummary
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonReschedulePresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRescheduleViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRescheduleViewModel.Commands
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRescheduleViewModel.Status
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class SalonReschedulePresenterImpl(
        accountLogic: AccountLogic,
        private val salonRecordingLogic: SalonRecordingLogic
) : BaseAppPresenter<MvpView>(accountLogic), SalonReschedulePresenter {

    private var recordId = ""
    private val modelSubject = BehaviorSubject.create(SalonRescheduleViewModel.EMPTY)
    /**
     * Keeps the last command, so a subscriber arriving later still receives it once; NO_COMMAND
     * marks a command already taken.
     */
    private val commandSubject = BehaviorSubject.create<Any>()
    private var templateSubscription: Subscription? = null
    /**
     * Set once SELECT_TIME has been sent for the current booking, so later template updates do not
     * send it again.
     */
    private var timeSelectionOffered = false

    /**
     * [recordId] is "clubId:bookingId" of the booking to move, prepared by the history of records.
     */
    override fun observeState(recordId: String): Observable<SalonRescheduleViewModel> {
        // Prepares again only for a new id or when no template subscription exists yet; the same
        // id simply returns the running model.
        if (this.recordId != recordId || templateSubscription == null) {
            this.recordId = recordId
            timeSelectionOffered = false
            modelSubject.onNext(SalonRescheduleViewModel.EMPTY)
            prepare(recordId)
        }
        return modelSubject.asObservable()
    }

    /**
     * Each command is delivered once. After delivery the subject holds NO_COMMAND, which the
     * filter drops, so a new subscriber does not repeat it.
     */
    override fun observeCommands(recordId: String): Observable<Any> =
            commandSubject.asObservable()
                    .filter { it !== NO_COMMAND }
                    .doOnNext { commandSubject.onNext(NO_COMMAND) }

    private fun prepare(recordId: String) {
        templateSubscription?.unsubscribe()
        // For "12:abc" the club id is "12" and the booking id is "abc". For "abc" without a colon
        // the club id is "" and the booking id is "abc".
        val clubId = recordId.substringBefore(':', "")
        val bookingId = recordId.substringAfter(':', recordId)
        templateSubscription = salonRecordingLogic.observeTemplate().first()
                .flatMap { template ->
                    if (template.bookingId == bookingId || clubId.isBlank()) Observable.just(true)
                    else salonRecordingLogic.prepareForReschedule(clubId, bookingId)
                }
                .flatMap { salonRecordingLogic.observeTemplate() }
                .handleThreads()
                .subscribe({ template ->
                    modelSubject.update { updateModel(it, template) }
                    // SELECT_TIME is sent only once, after the first model with READY_RESCHEDULE.
                    if (!timeSelectionOffered && modelSubject.value.status == Status.READY_RESCHEDULE) {
                        timeSelectionOffered = true
                        commandSubject.onNext(Commands.SELECT_TIME)
                    }
                }, { error ->
                    modelSubject.update { it.copy(status = Status.ERROR, error = error) }
                })
    }

    internal fun updateModel(model: SalonRescheduleViewModel, template: SalonRecordSummary): SalonRescheduleViewModel {
        // Takes the active record, or the first record when no record matches; with no records the
        // staff and services stay empty.
        val record = template.records.firstOrNull { it.uuid == template.activeRecordId } ?: template.records.firstOrNull()
        // Only PREPARE advances; any later status is kept across template updates.
        val status = if (model.status == Status.PREPARE) Status.READY_RESCHEDULE else model.status
        return model.copy(
                clubTitle = template.club?.title.orEmpty(),
                logoUrl = template.club?.logo.orEmpty(),
                staffTitle = record?.staff?.title.orEmpty(),
                services = record?.services.orEmpty().map { it.title },
                dateTime = template.startDateTime ?: DateTime(0L),
                status = status
        )
    }

    override fun reschedule() {
        val model = modelSubject.value
        // Ignores calls while a reschedule is running or before a time is known.
        if (model.status == Status.RESCHEDULE || model.dateTime.millis == 0L) return
        modelSubject.update { it.copy(status = Status.RESCHEDULE, error = null) }
        salonRecordingLogic.reschedule()
                .handleThreads()
                .subscribe({ success ->
                    modelSubject.update { it.copy(status = if (success) Status.SUCCESS else Status.READY_RESCHEDULE) }
                }, { error ->
                    modelSubject.update { it.copy(status = Status.ERROR, error = error) }
                })
    }

    override fun destroy() {
        super.destroy()
        // The template is followed until the presenter is destroyed, not just until the view
        // detaches.
        templateSubscription?.unsubscribe()
        templateSubscription = null
    }

    companion object {
        /**
         * A private object that only this class can emit, so no real command can equal it.
         */
        private val NO_COMMAND = Any()
    }
}
