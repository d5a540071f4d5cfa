/*
 * Blocking screen contract for profile editing: it receives its model, learns that saving
 * succeeded, and learns whether logout succeeded or failed.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewEditViewModel

interface ProfileNewEditView : BlockingView {
    fun onDataLoaded(data: ProfileNewEditViewModel)
    fun onSaveSuccess()
    fun onLogoutSuccess()
    fun onLogoutFailure()
}
