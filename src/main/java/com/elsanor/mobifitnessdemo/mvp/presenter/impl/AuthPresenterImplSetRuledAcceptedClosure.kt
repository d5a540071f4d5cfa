/*
 * Copies an authentication view model, setting its rules-accepted flag to the value captured at
 * construction.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthViewModel

internal class AuthPresenterImplSetRuledAcceptedClosure(private val accepted: Boolean) : (AuthViewModel) -> AuthViewModel {

    override fun invoke(model: AuthViewModel) = model.copy(rulesAccepted = accepted)

}
