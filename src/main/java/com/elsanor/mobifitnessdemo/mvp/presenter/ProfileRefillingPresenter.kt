/*
 * Blocking presenter for a profile refilling screen: loadData has no arguments, and saveData takes
 * a complete Customer model.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileRefillingView

interface ProfileRefillingPresenter : BlockingPresenter<ProfileRefillingView> {

    fun loadData()

    fun saveData(customer: Customer)

}
