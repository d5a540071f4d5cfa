/*
 * Presenter contract for the guest visit history view: it can block the view, loads pages and
 * takes its input as one string.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.PageLoadable
import com.elsanor.mobifitnessdemo.mvp.view.GuestVisitHistoryView

interface GuestVisitHistoryPresenter : BlockingPresenter<GuestVisitHistoryView>, PageLoadable {
    fun setData(data: String)
}
