/*
 * Turns a chosen phone mask into a function that copies an authentication view model with that
 * mask.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.PhoneMask
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthViewModel

internal class AuthPresenterImplSetCountryCodeClosure1x1(private val mask: PhoneMask) : (AuthViewModel) -> AuthViewModel {

    /**
     * isPhonePatternChanged is true only when the mask differs, so reapplying the current mask
     * gives false.
     */
    override fun invoke(model: AuthViewModel) = model.copy(
        phoneMask = mask,
        isPhonePatternChanged = mask != model.phoneMask
    )

}
