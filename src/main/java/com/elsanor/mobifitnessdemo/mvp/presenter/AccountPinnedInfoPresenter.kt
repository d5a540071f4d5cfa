/*
 * Presenter contract for AccountPinnedInfoView whose only addition is a setter taking a data
 * string.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.AccountPinnedInfoView

interface AccountPinnedInfoPresenter : Presenter<AccountPinnedInfoView> {
    fun setData(data: String)

}
