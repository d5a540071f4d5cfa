/*
 * Splash contract with calls to pick a franchise, continue onward or show a blocking dialog.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView

interface SplashView : MvpView {
    fun selectFranchise()
    fun launchNextActivityIfNeeded()
    fun showBlockingDialog()
}
