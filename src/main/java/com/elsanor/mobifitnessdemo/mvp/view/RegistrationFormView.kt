/*
 * Blocking registration form contract: it shows the form model and is told once registration
 * succeeds.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.RegistrationFormViewModel

interface RegistrationFormView : BlockingView {
    fun onDataLoaded(data: RegistrationFormViewModel)
    fun onRegisterSuccess()
}
