/*
 * Wraps WebViewFragment.onWebViewPageStarted as a Function1, casting the stored receiver again on
 * every call.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.Unit

internal class WebViewFragmentConfigureWebViewClosure5(private val receiver: Any?) :
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        (receiver as WebViewFragment).onWebViewPageStarted(p1)
    }
}
