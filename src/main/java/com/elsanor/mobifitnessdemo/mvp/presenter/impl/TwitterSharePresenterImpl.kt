package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.net.Uri
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TwitterSharePresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShareView

class TwitterSharePresenterImpl(
    accountLogic: AccountLogic
) : BaseBlockingPresenter<ShareView>(accountLogic), TwitterSharePresenter {

    // The application keeps no Twitter session: a message can only be posted after the user signs in there
    override fun sendMessage(message: String, uri: Uri) {
        if (message.isBlank() && uri == Uri.EMPTY) {
            runViewAction { view?.onShareFailure(IllegalArgumentException("Пустое сообщение")) }
            return
        }
        runViewAction { view?.onAuthRequired() }
    }
}
