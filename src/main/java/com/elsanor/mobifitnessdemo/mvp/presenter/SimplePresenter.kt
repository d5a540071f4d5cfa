/*
 * Declares a presenter for a plain MvpView that adds no members.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter

interface SimplePresenter: Presenter<MvpView> {
}
