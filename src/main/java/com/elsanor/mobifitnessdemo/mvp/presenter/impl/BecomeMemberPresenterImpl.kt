/*
 * Backs a membership request form. The form model lives in a BehaviorSubject. loadData fills in
 * the customer's names and phone, the club title and a phone mask. setClub and setCountryCode
 * change the club and the mask afterwards. An attached view receives the model debounced by 50 ms.
 * sendForm posts the collected fields through formLogic, holds executingRequest for the length of
 * the request, and tells the view when the form has been sent. A mask chosen by country code is
 * flagged with isPhoneMaskChanged and then wins over the club's mask.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.BecomeMemberPresenter
import com.elsanor.mobifitnessdemo.mvp.view.BecomeMemberView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.BecomeMemberViewModel
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class BecomeMemberPresenterImpl(
        accountLogic: AccountLogic,
        private val formLogic: FormLogic,
        private val clubLogic: ClubLogic,
        private val countryLogic: CountryLogic,
        private val franchisePrefs: FranchisePrefs
) : BaseBlockingPresenter<BecomeMemberView>(accountLogic), BecomeMemberPresenter {

    private val modelSubject = BehaviorSubject.create(BecomeMemberViewModel())
    private var modelSubscription: Subscription? = null

    override fun loadData() {
        // A club already set in the model (id > 0) is kept. Otherwise the default club id is used,
        // so a club chosen through setClub survives a reload.
        val clubId = modelSubject.value.clubId.takeIf { it > 0 } ?: clubLogic.getDefaultPrefs().id
        Observable.zip(
                accountLogic.getSettingsDbFirst(),
                clubLogic.getClubFromDb(clubId).map<Club?> { it }.onErrorReturn { null },
                countryLogic.getPhoneMaskForClub(clubId.toString())
        ) { account, club, phoneMask ->
            val customer = account.customer
            // The model is updated inside the zip function itself, before anything is emitted.
            modelSubject.update { model ->
                val mask = model.phoneMask.takeIf { model.isPhoneMaskChanged } ?: phoneMask
                model.copy(
                        clubId = club?.id ?: clubId,
                        clubTitle = club?.title.orEmpty(),
                        lastName = customer.lastName,
                        firstName = customer.firstName,
                        middleName = customer.middleName,
                        customerName = account.getLocalisedFullName(),
                        customerPhone = customer.phone,
                        hasReferralProgram = franchisePrefs.hasReferralProgram(),
                        loyaltyRulesUrl = franchisePrefs.loyaltyRulesUrl.orEmpty(),
                        phoneMask = mask
                )
            }
            // The emitted value only signals completion to the observer.
            true
        }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    /**
     * Called with the fields as the form has them: last, first and middle name, the comment,
     * the phone, the promo code and the time convenient for a call (millis, when chosen).
     */
    override fun sendForm(
            firstName: String, lastName: String, middleName: String,
            phone: String, email: String, password: String, clubId: Long?
    ) {
        // Blank parts are dropped and the rest are joined with spaces in first, last, middle
        // order. For example, "Ann", "Lee", "" gives "Ann Lee".
        val fio = listOf(firstName, lastName, middleName).filter { it.isNotBlank() }.joinToString(" ")
        // The clubId argument is read as epoch millis and formatted as hours and minutes in the
        // default time zone into the call-time line. A null gives an empty string.
        val callTime = clubId?.let { "Удобное время звонка: ${DateTime(it).toString("HH:mm")}" }.orEmpty()
        // The franchise id is null when the model has no club yet (id <= 0).
        val franchiseId = modelSubject.value.clubId.takeIf { it > 0 }
        // executingRequest is set on subscribe and cleared on unsubscribe, which also follows
        // completion or an error.
        formLogic.sendBecomeMemberForm(fio, email, "", phone, password, franchiseId, null, callTime)
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .doOnNext { runViewAction { view?.onFormSent() } }
                .subscribe(PresenterRxObserver())
    }

    override fun setClub(clubId: Long) {
        // Non-positive ids are ignored.
        if (clubId <= 0) return
        // The club and its mask are fetched in sequence, and the model changes only after both
        // have arrived.
        clubLogic.getClubFromDb(clubId)
                .flatMap { club ->
                    countryLogic.getPhoneMaskForClub(clubId.toString()).map { club to it }
                }
                .handleThreads()
                .doOnNext { (club, phoneMask) ->
                    modelSubject.update {
                        // Same mask rule as loadData: a user-chosen mask is kept.
                        val mask = if (it.isPhoneMaskChanged) it.phoneMask else phoneMask
                        it.copy(clubId = clubId, clubTitle = club.title.orEmpty(), phoneMask = mask)
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    override fun setCountryCode(countryCode: String) {
        // A blank country code is ignored.
        if (countryCode.isBlank()) return
        // The mask is marked as changed, so a later club change or reload will not replace it.
        countryLogic.getPhoneMask(countryCode)
                .handleThreads()
                .doOnNext { mask -> modelSubject.update { it.copy(phoneMask = mask, isPhoneMaskChanged = true) } }
                .subscribe(PresenterRxObserver())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The 50 ms debounce merges updates that arrive close together into one render. The
        // subject still replays the current model on attach.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }
}
