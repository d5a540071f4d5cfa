/*
 * Drives profile completion by reading the account settings and combining the account's customer
 * data with the customer scheme stored in franchise preferences to work out which fields to offer
 * the view. Saving pushes the edited customer to the account, shows a please-wait state while the
 * request runs, and asks the view to finish with success only when the response reports success.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.AccountUpdateResponse
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileRefillingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileRefillingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRefillingViewModel
import com.elsanor.mobifitnessdemo.utils.ProfileUtils

class ProfileRefillingPresenterImpl(accountLogic: AccountLogic,
                                    private val franchisePrefs: FranchisePrefs) : BaseBlockingPresenter<ProfileRefillingView>(accountLogic), ProfileRefillingPresenter {

    override fun loadData() {
        accountLogic.getSettingsDbFirst()
            .map { createViewModel(it) }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<ProfileRefillingViewModel>() {
                override fun onNext(viewModel: ProfileRefillingViewModel) {
                    // The base observer's onNext still runs before the view receives the model.
                    super.onNext(viewModel)
                    runViewAction { view?.onDataLoaded(viewModel) }
                }
            })
    }

    fun createViewModel(settings: AccountSettings): ProfileRefillingViewModel {

        val scheme = settings.customer
        val prefsScheme = franchisePrefs.customerScheme

        // The view gets the computed field list along with both sources it was derived from: the
        // preferences scheme and the account's customer.
        return ProfileRefillingViewModel(ProfileUtils.getFieldsForRefilling(scheme, prefsScheme), prefsScheme, scheme)
    }

    override fun saveData(customer: Customer) {
        // Unlike loadData, this chain does not call handleThreads, so it runs on whatever threads
        // setProfileData itself uses.
        accountLogic.setProfileData(customer)
            .doOnSubscribe { runViewAction { setExecutingRequest(true, R.string.message_please_wait) } }
            .doOnUnsubscribe { executingRequest = false }
            .subscribe(object : PresenterRxObserver<AccountUpdateResponse>() {
                override fun onNext(response: AccountUpdateResponse) {
                    // A response with success false leaves the view untouched, and the base
                    // observer's onNext is not called from this override.
                    if (response.success) {
                        runViewAction { view?.finishWithSuccess() }
                    }
                }
            })
    }
}
