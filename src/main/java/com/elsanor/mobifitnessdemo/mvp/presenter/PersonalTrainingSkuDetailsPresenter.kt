/*
 * Presenter contract for a single SKU's details: getData loads them for the given SKU string, and
 * selectSku picks one.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSkuDetailsView

interface PersonalTrainingSkuDetailsPresenter : Presenter<PersonalTrainingSkuDetailsView> {

    fun getData(sku: String)

    fun selectSku(sku: String)

}
