/*
 * Declares a blocking visit history presenter with refreshable loading, string data input and an
 * integer loading state.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.VisitHistoryView

interface VisitHistoryPresenter : BlockingPresenter<VisitHistoryView> {
    fun loadData(refresh: Boolean)
    fun setData(data: String)
    fun getLoadingState(): Int
}
