/*
 * Shows one club's details, first from the local database and then from the server together with
 * its photos. A ClubDetailsViewModel is held in a BehaviorSubject and every value goes to the
 * attached view. Besides loading, the presenter prepares salon recording for the shown club and
 * makes it the default club. createModel assembles each model from the club record, the
 * franchise's allowed navigation actions and the customer's social-network setting.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.FullClub
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubDetailsViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class ClubPresenterImpl(
    private val franchisePrefs: FranchisePrefs,
    private val customerProperties: CustomerProperties,
    private val clubLogic: ClubLogic,
    private val salonRecordingLogic: SalonRecordingLogic,
    accountLogic: AccountLogic
) : BaseAppPresenter<ClubView>(accountLogic), ClubPresenter {

    private val modelSubject = BehaviorSubject.create(ClubDetailsViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    // The stored club is shown at once, then the club with its photos from the server
    override fun loadClub(uid: String) {
        // A non-numeric uid loads nothing.
        val clubId = uid.toLongOrNull() ?: return
        // The model is reset only when switching to another club, so reopening the same club keeps
        // its current data and photos visible while it reloads.
        if (modelSubject.value.id != uid) {
            modelSubject.onNext(ClubDetailsViewModel.EMPTY.copy(id = uid))
        }
        // The stored club is kept only if its id matches. The server request starts after the
        // database source completes. Each model is published with isLoading still true, and
        // loading is cleared only on unsubscribe, after completion or an error.
        clubLogic.getClubFromDb(clubId)
            .filter { it.id == clubId }
            .map { createModel(it, null) }
            .concatWith(clubLogic.getFullClubFromServer(clubId).map { createModel(it.club, it) })
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnNext { model -> modelSubject.onNext(model.copy(isLoading = true)) }
            .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    override fun prepareForRecord() {
        // The id is taken from the model and is blank until a club has been loaded.
        val clubId = modelSubject.value.id
        if (clubId.isBlank()) {
            return
        }
        salonRecordingLogic.setClub(clubId)
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    // The view is told for any emitted value, true or false.
                    runViewAction { view?.onRecordPrepared() }
                }
            })
    }

    override fun setAsDefaultClub() {
        val model = modelSubject.value
        val clubId = model.id.toLongOrNull() ?: return
        // For a club that is already the default, the request is skipped and only the flag is
        // refreshed.
        val request = if (model.isDefault) {
            Observable.just(true)
        } else {
            accountLogic.setDefaultClub(clubId)
        }
        request
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnNext { modelSubject.update { it.copy(isDefault = clubLogic.defaultPrefs.id == clubId) } }
            .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    private fun createModel(club: Club, fullClub: FullClub?): ClubDetailsViewModel {
        val actions = franchisePrefs.allowedNavigationActions
        val socialsEnabled = customerProperties.isSocialNetworksEnabled
        val spaEnabled = franchisePrefs.features?.isSpaEnabled == true
        // Social links are emptied when social networks are turned off for the customer.
        fun social(url: String?) = if (socialsEnabled) url.orEmpty() else ""
        // isDefault compares the club with the stored default. Photos come from the server model
        // when present; otherwise the photos already in the subject are kept, so a database
        // emission during a reload does not clear them. Salon booking is allowed when spa is
        // enabled or the SALON action is permitted.
        return ClubDetailsViewModel(
            id = club.id.toString(),
            title = club.title.orEmpty(),
            city = club.city.orEmpty(),
            address = club.address.orEmpty(),
            description = club.description.orEmpty(),
            phone = club.phone.orEmpty(),
            email = club.email.orEmpty(),
            siteUrl = club.siteUrl.orEmpty(),
            virtualTourUrl = club.virtualTourUrl.orEmpty(),
            loadSpelling = club.loadSpelling,
            currentLoad = club.currentLoad.orEmpty(),
            isDefault = clubLogic.defaultPrefs.id == club.id,
            location = LatLngLocation(club.latitude, club.longitude),
            photos = fullClub?.photos ?: modelSubject.value.photos,
            hasSchedule = NavigationActionInfo.TIMETABLE in actions,
            workingHours = club.workingHours.orEmpty(),
            socialVkUrl = social(club.vkUrl),
            socialFacebookUrl = social(club.facebookUrl),
            socialTwitterUrl = social(club.twitterUrl),
            socialInstagramUrl = social(club.instagramUrl),
            socialTelegramUrl = social(club.telegramUrl),
            socialOdnoklassnikiUrl = social(club.odnoklassnikiUrl),
            socialWhatsappUrlUrl = social(club.whatsAppUrl),
            allowSalonBooking = spaEnabled || NavigationActionInfo.SALON in actions,
            allowStaffs = NavigationActionInfo.STAFFS in actions,
            allowInstructors = NavigationActionInfo.INSTRUCTORS in actions
        )
    }
}
