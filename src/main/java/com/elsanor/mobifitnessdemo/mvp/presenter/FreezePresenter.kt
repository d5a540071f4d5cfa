/*
 * Presenter contract for FreezeView that starts a freeze by id and period and reports isFreezing.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.FreezeView

interface FreezePresenter : Presenter<FreezeView> {

    /**
     * Callers may omit reason; it defaults to an empty string.
     */
    fun freeze(id: String, period: Int, reason: String = "")

    fun isFreezing(): Boolean
}
