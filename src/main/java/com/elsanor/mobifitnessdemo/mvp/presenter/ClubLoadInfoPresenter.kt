/*
 * Declares a presenter for ClubLoadInfoView whose only added operation is loadData.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubLoadInfoView

interface ClubLoadInfoPresenter : Presenter<ClubLoadInfoView> {
    fun loadData()
}
