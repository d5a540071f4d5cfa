/*
 * Shares a link with a quote through the Facebook SDK share dialog and reports a completed post to
 * a listener, along with the stored points code. showShareDialog registers mShareCallback on this
 * controller's single CallbackManager. The host activity must pass its results to onActivityResult
 * so that manager can send the outcome to that callback.
 */
package com.elsanor.mobifitnessdemo.utils.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.elsanor.mobifitnessdemo.utils.LogHelper

class FacebookShareController(
    private val activity: Activity,
    private val listener: FacebookShareListener?,
    private val pointsCode: String?

) {

    private val mCallbackManager: CallbackManager = CallbackManager.Factory.create()
    private val mShareCallback = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            // A success without a post id does not reach the listener. Cancel and error are only
            // logged.
            if (listener != null && result.postId != null) {
                listener.onFacebookShareSuccess(pointsCode)
            }
        }

        override fun onCancel() {
            LogHelper.d(TAG, "onCancel")
        }

        override fun onError(error: FacebookException) {
            LogHelper.d(TAG, String.format("onError: %s", error.toString()))
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
        // Returns the code for any request code, including results that have nothing to do with
        // sharing.
        return pointsCode
    }

    interface FacebookShareListener {
        fun onFacebookShareSuccess(pointsCode: String?)
    }

    fun showShareDialog(url: String?, description: String?, title: String?, imageUri: Uri?) {
        // Null parts are dropped: a title "Run" with a null description gives the quote "Run", and
        // when both are present they sit on two lines.
        val quote = listOfNotNull(
            title, description
        ).joinToString("\n").trimIndent()

        val content = ShareLinkContent.Builder()
            .setQuote(quote)
        url?.let { content.setContentUrl(Uri.parse(url)) }
        val shareDialog = ShareDialog(activity)
        shareDialog.registerCallback(mCallbackManager, mShareCallback)
        shareDialog.show(content.build(), ShareDialog.Mode.FEED)
    }

    companion object {
        private val TAG = LogHelper.getTag(FacebookShareController::class.java)
        private const val FACEBOOK_PACKAGE_NAME = "com.facebook.katana"
    }


}
