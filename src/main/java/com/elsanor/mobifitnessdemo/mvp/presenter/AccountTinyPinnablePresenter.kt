/*
 * Presenter contract for AccountTinyPinnableView that adds just one setter taking a data string.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.AccountTinyPinnableView

interface AccountTinyPinnablePresenter : Presenter<AccountTinyPinnableView> {
    fun setData(data: String)

}
