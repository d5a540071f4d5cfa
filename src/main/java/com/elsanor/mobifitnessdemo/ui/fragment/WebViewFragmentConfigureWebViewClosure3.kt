/*
 * Wraps WebViewFragment.chooseFile as a Function2, passing both nullable arguments through and
 * returning its Boolean result unchanged.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient


internal class WebViewFragmentConfigureWebViewClosure3(private val receiver: Any?) :
    Function2<ValueCallback<Array<Uri>>?, WebChromeClient.FileChooserParams?, Boolean> {
    override fun invoke(p1: ValueCallback<Array<Uri>>?, p2: WebChromeClient.FileChooserParams?): Boolean {
        // The cast throws if receiver is null or of another type.
        return (receiver as WebViewFragment).chooseFile(p1, p2)
    }
}
