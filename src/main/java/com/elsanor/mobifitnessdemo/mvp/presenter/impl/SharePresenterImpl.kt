/*
 * Posts a message to the VK wall with an optional video link and image, and reports the outcome to
 * a ShareView. postVk builds the attachment lists and makes the blocking VK call inside a
 * callable, so the request runs only when subscribed, on the threads chosen by handleThreads.
 * executingRequest stays true for the life of that subscription. On success the view gets
 * onShareSuccess; VK API errors become onShareFailure before the base observer handles the error.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.net.Uri
import com.elsanor.mobifitnessdemo.api.vk.VKWallPostCommand
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SharePresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShareView
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.vk.api.sdk.VK
import com.vk.api.sdk.exceptions.VKApiException
import rx.Observable

class SharePresenterImpl(
    accountLogic: AccountLogic
) : BaseBlockingPresenter<ShareView>(accountLogic),
    SharePresenter {

    override fun postVk(message: String, videoImageUrl: String?, videoUrl: String?) {
        Observable.fromCallable {
            // A null, empty or blank video url yields no link at all rather than an empty entry.
            val sharedVkLink = if (videoUrl.isNullOrBlank()) {
                emptyList<String>()
            } else {
                listOf(videoUrl!!)
            }
            val photoUri = if (videoImageUrl == null) {
                emptyList<Uri>()
            } else {
                // A present image url becomes a one-element list holding its parsed Uri.
                listOfNotNull(Uri.parse(videoImageUrl))
            }
            // executeSync blocks until VK answers, which is why it runs inside fromCallable rather
            // than on the caller's thread.
            VK.executeSync(
                cmd = VKWallPostCommand(
                    text = message, uris = photoUri,
                    videoUrls = sharedVkLink
                )
            )
        }
            .handleThreads()
            .doOnSubscribe {
                // Set when the request is subscribed to.
                executingRequest = true
            }
            .doOnUnsubscribe {
                // Cleared when the subscription is unsubscribed, so the flag follows the request's
                // lifetime.
                executingRequest = false
            }
            .subscribe(object : PresenterRxObserver<Int>() {
                override fun onNext(postPostId: Int) {
                    super.onNext(postPostId)
                    // The emitted number is only logged; the view just learns that sharing
                    // succeeded.
                    LogHelper.i(TAG, "post was sent $postPostId")
                    runViewAction {
                        view?.onShareSuccess()
                    }
                }

                override fun onError(e: Throwable) {
                    // Only VKApiException reaches the view as a share failure. Every error,
                    // including this one, still goes on to the base observer's onError.
                    if (e is VKApiException) {
                        showError(e)
                    }
                    super.onError(e)
                }
            })
    }

    override fun postTwitter(message: String, videoUri: String?) {
    }

    private fun showError(e: VKApiException) {
        LogHelper.e(TAG, e.toString())
        // Falls back from message to localizedMessage to toString, so the view always gets
        // non-null text.
        val titleText = e.message ?: e.localizedMessage ?: e.toString()
        val runtimeException = RuntimeException(titleText)
        runViewAction {
            view?.onShareFailure(runtimeException)
        }
    }

    companion object {
        private const val TAG = "SharePresenter"
    }
}
