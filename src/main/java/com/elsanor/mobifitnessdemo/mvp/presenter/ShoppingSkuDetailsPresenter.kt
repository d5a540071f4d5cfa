/*
 * Declares the SKU details presenter contract: selection and agreement calls go in, while screen
 * state keyed by a string and untyped commands come back as Observables.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SkuDetailsViewModel
import rx.Observable

interface ShoppingSkuDetailsPresenter: Presenter<MvpView> {
    fun observeState(key: String): Observable<SkuDetailsViewModel>
    fun selectPriceTypes()
    fun selectSku()
    fun selectSkuAsGift()
    fun setAgreementConfirmed(confirmed: Boolean)
    fun observeCommands(): Observable<Any>
}
