/*
 * Presenter contract for PersonalInfoPreviewView that loads data and selects the profile, the
 * deposit or a service by name.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalInfoPreviewView

interface PersonalInfoPreviewPresenter : Presenter<PersonalInfoPreviewView> {

    fun loadData()

    fun selectProfile()

    fun selectDeposit()

    fun selectService(serviceName: String)
}
