package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShareView

interface SharePresenter : BlockingPresenter<ShareView> {
    fun postVk(message: String, link: String, image: String?)
    fun postTwitter(message: String, link: String)
}
