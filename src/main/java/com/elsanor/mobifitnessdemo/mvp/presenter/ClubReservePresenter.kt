/*
 * Declares a club reservation presenter that takes its input as a String through setData and
 * offers retry.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubReserveView

interface ClubReservePresenter : Presenter<ClubReserveView> {
    fun setData(data: String)
    fun retry()
}
