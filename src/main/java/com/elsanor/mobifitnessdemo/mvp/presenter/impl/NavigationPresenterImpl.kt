/*
 * Resets app data through the account logic when the franchise changes and then tells the view; a
 * reset error is dropped, so the view hears nothing.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.NavigationPresenter

class NavigationPresenterImpl(accountLogic: AccountLogic) : BaseAppPresenter<NavigationView>(accountLogic),
        NavigationPresenter {

    override fun onFranchiseChange() {
        accountLogic.resetAppData().subscribe(
                {
                    view?.onAppDataReset()
                },
                {}
        )
    }

}
