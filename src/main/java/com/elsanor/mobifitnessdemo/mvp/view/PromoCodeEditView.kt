/*
 * Callbacks for a promo code editing screen: show the code, then finish.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView

interface PromoCodeEditView : MvpView {
    fun onDataChanged(promoCode: String)
    fun finishWithResult(promoApplied: Boolean = true)
}
