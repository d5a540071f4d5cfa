/*
 * Presenter that passes the age the view reports straight to the account logic; all other
 * behaviour comes from the base presenter.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AchievementPulsePresenter
import com.elsanor.mobifitnessdemo.mvp.view.AchievementPulseView

class AchievementPulsePresenterImpl(accountLogic: AccountLogic) :
        BaseAppPresenter<AchievementPulseView>(accountLogic), AchievementPulsePresenter {

    override fun setAge(age: Int) {
        accountLogic.setAge(age)
    }
}
