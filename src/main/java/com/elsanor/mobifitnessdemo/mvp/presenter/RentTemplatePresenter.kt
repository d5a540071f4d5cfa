/*
 * Declares a presenter for RentTemplateView that handles the slot and resource selection clicks,
 * clears the service, slots or resources one at a time or all together, and creates the rent.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.RentTemplateView

interface RentTemplatePresenter : Presenter<RentTemplateView> {

    fun onSelectSlotsClicked()
    fun onSelectResourcesClicked()
    fun clearService()
    fun clearSlots()
    fun clearResources()
    fun clearAll()
    fun createRent()
}
