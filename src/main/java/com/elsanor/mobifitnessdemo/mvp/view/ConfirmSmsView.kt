/*
 * Blocking screen contract for SMS confirmation: state updates, success, confirm and SMS errors,
 * and a registration step whose card may be null.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthConfirmViewState

interface ConfirmSmsView : BlockingView {
    fun onDataChanged(data: AuthConfirmViewState)
    fun onConfirmSuccess()
    fun onRegistrationRequired(registrationCard: String?)
    fun onConfirmError()
    fun onGetSmsError()
}
