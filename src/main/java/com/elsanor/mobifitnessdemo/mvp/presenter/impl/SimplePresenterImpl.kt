/*
 * A presenter with no behaviour beyond BaseAppPresenter, for views that need only the base
 * presenter.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.SimplePresenter

class SimplePresenterImpl(accountLogic: AccountLogic) : BaseAppPresenter<MvpView>(accountLogic), SimplePresenter
