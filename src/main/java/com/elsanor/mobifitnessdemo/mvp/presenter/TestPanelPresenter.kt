package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.TestPanelView

/**
 * Test panel actions: loading, test mode, host type, and resetting etags or all data.
 */
interface TestPanelPresenter : Presenter<TestPanelView> {
    fun loadData()
    fun testModeSet(checked: Boolean)
    fun setHostType(hostType: String)
    fun resetEtags()
    fun resetAllData()
}
