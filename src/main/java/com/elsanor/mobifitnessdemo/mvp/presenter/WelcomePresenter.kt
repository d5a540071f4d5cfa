/*
 * Declares the presenter contract for the welcome view and adds no members of its own.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.WelcomeView

interface WelcomePresenter : Presenter<WelcomeView>
