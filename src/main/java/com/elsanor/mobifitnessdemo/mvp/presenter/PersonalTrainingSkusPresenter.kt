/*
 * Presenter contract for a SKU list screen: load it, filter it by text, and select one SKU.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSkusView

interface PersonalTrainingSkusPresenter : Presenter<PersonalTrainingSkusView> {

    fun getData()

    /**
     * A call with no argument passes an empty string, because the default is declared here in the
     * interface.
     */
    fun updateFilter(filter: String = "")

    fun selectSku(sku: String)

}
