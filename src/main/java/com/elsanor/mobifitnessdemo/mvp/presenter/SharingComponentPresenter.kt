/*
 * Presenter contract for SharingComponentView; loadData takes an Int type together with a list of
 * Int ids.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.SharingComponentView

interface SharingComponentPresenter : Presenter<SharingComponentView> {
   fun loadData(type: Int, ids: List<Int>)
}
