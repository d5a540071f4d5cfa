/*
 * View that receives the short pinnable account model once it is loaded.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AccountShortPinnableViewModel

interface AccountTinyPinnableView : MvpView {
    fun onDataLoaded(data: AccountShortPinnableViewModel)
}
