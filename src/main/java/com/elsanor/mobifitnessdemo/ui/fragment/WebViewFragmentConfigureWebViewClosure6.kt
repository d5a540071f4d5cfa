package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class WebViewFragmentConfigureWebViewClosure6(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, WebViewFragment::class.java, "onWebViewPageFinished", "onWebViewPageFinished(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(p1: String) {
        (receiver as WebViewFragment).onWebViewPageFinished(p1)
    }
}
