/*
 * Declares a presenter for ReferralCodeListView that loads data and receives the selected code as
 * an Int list position.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.ReferralCodeListView

interface ReferralCodeListPresenter : Presenter<ReferralCodeListView> {
    fun loadData()
    fun onReferralCodeSelected(position: Int)
}
