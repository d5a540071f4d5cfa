/*
 * Blocking screen contract for the older profile: it receives its model, opens card renewal or
 * documents, and reports saving and logout results.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldViewModel

interface ProfileOldView : BlockingView {
    fun onDataLoaded(data: ProfileOldViewModel)
    fun navigateToRenewCard(paramId: String)
    fun navigateToDocuments(paramId: String)
    fun onSaveSuccess()
    fun onLogoutSuccess()
    fun onLogoutFailure()
}
