/*
 * Blocking presenter for the points screen that exposes its state as an RxJava Observable of
 * PointsViewModel values rather than through view calls.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PointsViewModel
import rx.Observable

interface PointsPresenter : BlockingPresenter<PointsView> {

    fun observeState(): Observable<PointsViewModel>

}
