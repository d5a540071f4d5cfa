/*
 * Screen contract that receives a club load level and its text value.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView

interface ClubLoadInfoView : MvpView {
    fun onDataLoaded(loadLevel: Int, value: String)
}
