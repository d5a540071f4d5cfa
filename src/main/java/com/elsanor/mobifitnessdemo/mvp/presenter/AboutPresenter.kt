/*
 * Presenter contract for AboutView whose only additions are calls to start and stop a timer.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.AboutView

interface AboutPresenter : Presenter<AboutView> {

    /**
     * Запускает таймер.
     */
    fun startTimer()

    /**
     * Останавливает таймер.
     */
    fun stopTimer()
}
