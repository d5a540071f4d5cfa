/*
 * Declares a blocking presenter for ShareView that sends message text with an Android Uri.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import android.net.Uri
import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShareView

interface TwitterSharePresenter : BlockingPresenter<ShareView> {
    fun sendMessage(message: String, uri: Uri)
}
