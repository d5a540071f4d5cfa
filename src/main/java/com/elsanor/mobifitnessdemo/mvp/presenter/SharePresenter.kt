/*
 * Blocking presenter contract for ShareView. Each post needs a message. VK also takes an optional
 * image and link, while Twitter takes only an optional image.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShareView

interface SharePresenter : BlockingPresenter<ShareView> {
    fun postVk(message: String, image: String?, link: String?)
    fun postTwitter(message: String, image: String?)
}
