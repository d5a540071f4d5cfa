/*
 * Declares a presenter for RentTemplateDetailsView whose only action removes the item at a given
 * list position.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.RentTemplateDetailsView

interface RentTemplateDetailsPresenter : Presenter<RentTemplateDetailsView> {

    fun removeItem(position: Int)
}
