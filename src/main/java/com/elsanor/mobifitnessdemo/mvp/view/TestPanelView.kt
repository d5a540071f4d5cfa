/*
 * Screen contract that supplies a map of hosts, receives panel state, and learns about restart
 * preparation and ETag clearing.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TestPanelViewModel

interface TestPanelView : MvpView {
    val hosts: Map<String, String>
    fun onDataChanged(data: TestPanelViewModel)
    fun onRestartPrepared()
    fun onETagsClearSuccessful()
}
