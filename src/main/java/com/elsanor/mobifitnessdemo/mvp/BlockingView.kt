/*
 * View that can show a loading dialog from a resource id or text, and dismiss it.
 */
package com.elsanor.mobifitnessdemo.mvp

interface BlockingView : MvpView {
    fun showLoadingDialog(messageResId: Int)
    fun showLoadingDialog(message: String? = null)
    fun dismissLoadingDialog()
}
