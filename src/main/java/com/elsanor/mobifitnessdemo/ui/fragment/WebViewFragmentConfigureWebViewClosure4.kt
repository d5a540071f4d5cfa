package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class WebViewFragmentConfigureWebViewClosure4(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, WebViewFragment::class.java, "overrideUrlIfNeeded", "overrideUrlIfNeeded(Ljava/lang/String;)Ljava/lang/Boolean;", 0), Function1<String, Boolean?> {
    override fun invoke(p: String): Boolean? {
        return (receiver as WebViewFragment).overrideUrlIfNeeded(p)
    }
}
