package com.elsanor.mobifitnessdemo.ui.fragment

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class WebViewFragmentConfigureWebViewClosure3(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, WebViewFragment::class.java, "chooseFile", "chooseFile(Landroid/webkit/ValueCallback;Landroid/webkit/WebChromeClient\$FileChooserParams;)Z", 0), Function2<ValueCallback<Array<Uri>>?, WebChromeClient.FileChooserParams?, Boolean> {
    override fun invoke(p1: ValueCallback<Array<Uri>>?, p2: WebChromeClient.FileChooserParams?): Boolean {
        return (receiver as WebViewFragment).chooseFile(p1, p2)
    }
}
