/*
 * Presenter contract for AchievementCalculatorView that is given an Int height and a Float min–max
 * weight range.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.AchievementCalculatorView

interface AchievementCalculatorPresenter : Presenter<AchievementCalculatorView> {

    fun setHeight(height: Int)

    fun setWeight(min: Float, max: Float)

}
