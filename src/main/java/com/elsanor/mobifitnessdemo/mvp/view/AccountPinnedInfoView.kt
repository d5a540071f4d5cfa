/*
 * View that receives each new pinned account info state.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AccountPinnedInfoViewState

interface AccountPinnedInfoView : MvpView {
    fun onStateChanged(data: AccountPinnedInfoViewState)
}
