/*
 * Wraps WebViewFragment.overrideUrlIfNeeded as a Function1 and passes its nullable Boolean result
 * straight back.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class WebViewFragmentConfigureWebViewClosure4(private val receiver: Any?) :
    Function1<String, Boolean?> {
    override fun invoke(p: String): Boolean? {
        return (receiver as WebViewFragment).overrideUrlIfNeeded(p)
    }
}
