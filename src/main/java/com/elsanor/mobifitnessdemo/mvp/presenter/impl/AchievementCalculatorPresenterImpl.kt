/*
 * Forwards height and weight input straight to account logic and keeps no state of its own.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AchievementCalculatorPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AchievementCalculatorView

class AchievementCalculatorPresenterImpl(accountLogic: AccountLogic) :
        BaseAppPresenter<AchievementCalculatorView>(accountLogic), AchievementCalculatorPresenter {

    override fun setHeight(height: Int) {
        accountLogic.setHeight(height)
    }

    // the current weight and the desired one
    override fun setWeight(min: Float, max: Float) {
        accountLogic.setWeight(min, max)
    }
}
