/*
 * Declares the contract for the purchase-recipient screen presenter: the view passes in payment
 * input and a country code, and reads state and commands back as RxJava Observables.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PurchaseRecipientViewModel
import rx.Observable

interface ShoppingPurchaseRecipientPresenter : Presenter<MvpView> {
    fun selectPayment(input: PurchaseRecipientViewModel.Input)
    fun observeState(key: String): Observable<PurchaseRecipientViewModel>
    fun observeCommands(): Observable<Any>
    fun setCountryCode(countryCode: String)
}
