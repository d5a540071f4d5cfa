/*
 * Loads and saves the form of one customer, either the account or a relative, and deletes the
 * account. setData resolves the screen's param into a customer id and builds the model with
 * loadModel. saveData writes the form and then rebuilds the model the same way. The model lives in
 * modelSubject and reaches the attached view debounced. Saving and deleting run under
 * executingRequest.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileNewEditPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileNewEditView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewEditViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * The form of the customer whose id the screen is opened with: the account itself or a relative.
 */
class ProfileNewEditPresenterImpl(
        accountLogic: AccountLogic,
        private val clubLogic: ClubLogic,
        private val franchisePrefs: FranchisePrefs,
        private val argsStorage: ArgsStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<ProfileNewEditView>(accountLogic), ProfileNewEditPresenter {

    private var paramId: String? = null
    private val modelSubject = BehaviorSubject.create(ProfileNewEditViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    override fun setData(data: String) {
        // A repeat of the same param reloads only while the model is still empty, so a failed
        // first load can be retried.
        if (paramId == data && !modelSubject.value.isEmpty()) return
        paramId = data
        // The param is a key whose stored value is the customer id, blank by default for the
        // account. Only a relative's id is pinned.
        argsStorage.getArgs(data, "")
                .doOnNext { if (it.isNotBlank()) pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", it)) }
                .flatMap(::loadModel)
                .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .doOnNext { modelSubject.onNext(it) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * A failed club lookup does not fail the form: it becomes null and an empty club title.
     */
    private fun loadModel(customerId: String): Observable<ProfileNewEditViewModel> =
            accountLogic.getSettingsDbFirst(customerId).flatMap { account ->
                val clubId = account.defaultClubId.toLongOrNull() ?: 0L
                // map<Club?> widens the type so that onErrorReturn can emit null.
                clubLogic.getClubFromDb(clubId).map<Club?> { it }.onErrorReturn { null }.map { club ->
                    ProfileNewEditViewModel(
                            clubId = clubId,
                            clubTitle = club?.title.orEmpty(),
                            customerId = customerId,
                            customer = account.customer,
                            scheme = franchisePrefs.customerScheme,
                            isEditAllowed = account.isEditAllowed,
                            isRelative = customerId.isNotBlank()
                    )
                }
            }

    override fun saveData(customer: Customer) {
        // Taken from the loaded model, so the save goes to the customer the form was loaded for.
        val customerId = modelSubject.value.customerId
        accountLogic.setProfileData(customer, customerId)
                .flatMap { loadModel(customerId) }
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .doOnNext {
                    // The view hears of success only after the model has been reloaded. A save
                    // error skips both steps.
                    modelSubject.onNext(it)
                    runViewAction { view?.onSaveSuccess() }
                }
                .subscribe(PresenterRxObserver())
    }

    // Only the account itself can be deleted; the app data goes with it
    override fun deleteAccount() {
        if (modelSubject.value.isRelative) return
        // App data is reset only after the server delete succeeds. Either step failing ends in
        // onLogoutFailure.
        accountLogic.deleteAccount()
                .flatMap { accountLogic.resetAppData() }
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .subscribe({ runViewAction { view?.onLogoutSuccess() } }, { error ->
                    runViewAction { view?.onLogoutFailure() }
                    PresenterRxObserver<Any>().onError(error)
                })
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The subject replays the current model on attach. The 50 ms debounce keeps only the last
        // of quick updates, such as the isLoading flag followed by the new model.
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
