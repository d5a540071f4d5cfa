/*
 * Declares a presenter for RentSelectResourcesView: string items are toggled one at a time or all
 * together, cleared, shown in details, and committed.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.RentSelectResourcesView

interface RentSelectResourcesPresenter : Presenter<RentSelectResourcesView> {
    fun onItemToggled(item: String)
    fun onAllItemsToggled()
    fun clearAll()
    fun onShowDetailsClicked()
    fun commit()
}
