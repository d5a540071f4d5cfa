/*
 * Blocking screen contract that receives visit history data and refreshes its footer on request.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VisitHistoryViewModel

interface VisitHistoryView : BlockingView {
    fun onDataLoaded(data: VisitHistoryViewModel)
    fun updateFooterState()
}
