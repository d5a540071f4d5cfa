/*
 * Shows a payment page in a WebView and turns where it navigates into the host activity's result.
 * The fragment arguments hold the start URL and an optional POST body, and initData loads them
 * once; when saved state exists, the WebView history is restored instead. CustomWebViewClient
 * checks each navigation: a URL matching a registered ForwardGroup is handed to onGroupForwarded,
 * which opens it as an intent outside the WebView. When a page finishes loading, its URL is tested
 * against the success and fail patterns, and a match sets RESULT_OK or RESULT_CANCELED and
 * finishes the activity.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper

import java.net.URISyntaxException
import java.nio.charset.Charset
import java.util.HashSet
import java.util.regex.Pattern

class PaymentFragment : DesignFragment() {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Consumes the key only for Back when the WebView has history, stepping back one page;
        // otherwise it returns false so the host handles Back.
        view.setOnKeyListener { _, keyCode, _ ->
            (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
                    .also { if (it) webView.goBack() }
        }
        // Settings and clients must be installed before initData starts the first load, or that
        // load would run without the result and forward checks.
        configureWebView()
        initData(savedInstanceState)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initViews(root: View) {
        webView = root.findViewById(R.id.webView)
        progressBar = root.findViewById(R.id.progressBar)
        progressBar.progressTintList = ColorStateList.valueOf(palette.primaryDark)
        progressBar.secondaryProgressTintList = ColorStateList.valueOf(palette.primary)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            setAllowUniversalAccessFromFileURLs(true)
            setAllowFileAccessFromFileURLs(true)
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setDomStorageEnabled(true)
            allowFileAccess = true
            allowContentAccess = true
        }
        val patternSuccess = Pattern.compile(PATTERN_SUCCESS)
        val patternFail = Pattern.compile(PATTERN_FAIL)
        // The client calls back into this fragment through method references. The start URL is
        // ignored, so a page finishing at the argument URL never counts as a result even if it
        // matches a pattern. NSPK is the only forward group registered here.
        val webViewClient = CustomWebViewClient(
            patternSuccess,
            patternFail,
            this::onGroupForwarded,
            this::finishWithSuccess,
            this::finishWithResult,
        )
            .apply { ignoreUrl(getArgUrl()) }
            .apply { forwardGroup(ForwardGroup.NSPK) }
        webView.webViewClient = webViewClient
        webView.webChromeClient = CustomMyWebChromeClient()
    }

    /**
     * Parses the URL with URI_INTENT_SCHEME and opens the intent. It returns true on every path,
     * including a URI that fails to parse, so the WebView never loads such a URL itself.
     */
    private fun onGroupForwarded(group: ForwardGroup, url: String): Boolean {
        when (group) {
            ForwardGroup.NSPK -> {
                val intent = try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    return true
                }
                IntentUtils.open(activity, intent)
            }
        }
        return true
    }

    private fun initData(savedInstanceState: Bundle?) {
        val url = getArgUrl().orEmpty()
        // Checks run in order: a blank URL finishes with RESULT_CANCELED, saved state restores the
        // history, and only a WebView with no page yet gets a fresh load.
        if (url.isBlank()) finishWithResult(false)
        else if (savedInstanceState != null) webView.restoreState(savedInstanceState)
        else if (webView.url.isNullOrBlank()) {
            val postData: String? = arguments?.getString(PARAM_POST_BODY)
            if (postData.isNullOrBlank()) {
                webView.loadUrl(url)
            } else {
                // The body is encoded with the platform default charset. A null or blank body
                // means a plain GET through loadUrl.
                webView.postUrl(url, postData.toByteArray(Charset.defaultCharset()))
            }
        }
    }

    private fun getArgUrl(): String? = arguments?.getString(PARAM_URL)

    /**
     * Returns true only to fit the () -> Boolean callback type of the client.
     */
    private fun finishWithSuccess(): Boolean {
        finishWithResult(true)
        return true
    }

    private fun finishWithResult(success: Boolean): Boolean {
        // With no attached activity both calls are skipped, but true is still returned.
        activity?.setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        activity?.finish()
        return true
    }

    override fun getCanvasLayoutId(variant: String) = R.layout.component_webview

    override fun getComponentName() = "local/payment"

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper) = " "

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the WebView history into the same bundle that initData and onViewStateRestored
        // read back.
        webView.saveState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState ?: return
        webView.restoreState(savedInstanceState)
    }

    enum class ForwardGroup(pattern: String) {
        NSPK("^intent://.*bank=\\d+"),
        ;

        val regex = Regex(pattern)

        companion object {
            private const val NSPK_PATTERN = "^intent://.*bank=\\d+"
        }
    }

    /**
     * Every override passes straight to the WebChromeClient default.
     */
    class CustomMyWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult) =
            super.onJsAlert(view, url, message, result)

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return super.onConsoleMessage(consoleMessage)
        }
    }

    class CustomWebViewClient(
        val patternSuccess: Pattern,
        val patternFail: Pattern,
        private val onGroupForwarded: (ForwardGroup, String) -> Boolean,
        private val finishWithSuccess: () -> Boolean,
        private val finishWithResult: (Boolean) -> Boolean,
    ) : WebViewClient() {

        private val ignoreUrls = HashSet<String>()
        /**
         * forwardSet is a set, so registering a group twice has no effect. firstOrNull picks the
         * first match in the set's iteration order.
         */
        private val forwardSet = HashSet<ForwardGroup>()

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            LogHelper.d("WebView", "started: $url")
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            LogHelper.d("WebView", "finished: $url")
            super.onPageFinished(view, url)
            // The result check runs when a page finishes loading, not when it starts. A null URL
            // becomes "", which matches neither pattern because both need a domain and a path.
            interceptedRequest(url ?: "")
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val urlString = request?.url?.toString()
            // Both overloads share one check. Returning true stops the WebView from loading the
            // URL; otherwise the superclass decides.
            return checkIfUrlShouldBeForwarded(urlString) ||
                    super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return checkIfUrlShouldBeForwarded(url) ||
                    super.shouldOverrideUrlLoading(view, url)
        }

        // The first forward group whose regex matches handles the url instead of the WebView
        private fun checkIfUrlShouldBeForwarded(url: String?): Boolean {
            return if (url.isNullOrBlank()) false
            else forwardSet.firstOrNull { group -> group.regex.find(url) != null }
                ?.let { group -> onGroupForwarded(group, url) } ?: false
        }

        /**
         * The ignore list is checked before success, and success before fail. Because both
         * patterns begin with [^?]*, the domain and /success or /fail must come before any '?', so
         * an address like that inside a query parameter does not match.
         */
        private fun interceptedRequest(url: String): Boolean = when {
            isIgnoredUrl(url) -> false
            isSuccessMatch(url) -> finishWithSuccess()
            isFailureMatch(url) -> finishWithResult(false)
            else -> false
        }

        private fun isIgnoredUrl(url: String?): Boolean = url == null || url in ignoreUrls

        /**
         * matches() needs the whole URL to match, which the trailing .*$ in each pattern allows.
         */
        private fun isSuccessMatch(url: String): Boolean = patternSuccess.matcher(url).matches()

        private fun isFailureMatch(url: String): Boolean = patternFail.matcher(url).matches()

        fun ignoreUrl(url: String?) {
            // A null URL, such as a missing argument, adds nothing to the list.
            url ?: return
            ignoreUrls.add(url)
        }

        fun forwardGroup(group: ForwardGroup) {
            forwardSet.add(group)
        }
    }

    companion object {
        private const val PARAM_URL = "param_url"
        private const val PARAM_POST_BODY = "param_post_body"

        private const val PATTERN_SUCCESS = "^[^?]*(mobifitness\\.ru|mobi\\.fitness)/success.*$"
        private const val PATTERN_FAIL = "^[^?]*(mobifitness\\.ru|mobi\\.fitness)/fail.*$"

        /**
         * Writes into the given bundle or a new one. A null url or postBody is stored as null, and
         * initData treats that as blank.
         */
        fun withParams(bundle: Bundle? = null, postBody: String? = null, url: String? = null) =
            (bundle ?: Bundle()).apply {
                putString(PARAM_URL, url)
                putString(PARAM_POST_BODY, postBody)
            }

        /**
         * Entries from the extra bundle are copied over the base argument bundle with putAll, so a
         * key present in both takes the extra bundle's value.
         */
        fun newInstance(screen: String, bundle: Bundle? = null) =
            PaymentFragment().apply { arguments = getArgBundle(screen).also { bundle?.let(it::putAll) } }
    }
}
