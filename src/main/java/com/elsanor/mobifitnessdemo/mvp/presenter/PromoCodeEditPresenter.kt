/*
 * Declares a presenter for PromoCodeEditView; setData falls back to an empty string when called
 * without an argument.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PromoCodeEditView

interface PromoCodeEditPresenter : Presenter<PromoCodeEditView> {
    fun setData(data: String = "")
    fun confirmPromoCode(code: String)
}
