/*
 * Shows a single web page inside a fragment: the URL comes from the fragment arguments and is
 * loaded once the screen is ready, unless the WebView already has a page. Every navigation the
 * page starts goes through overrideUrlIfNeeded. Non-http(s) links are handed to IntentUtils, PDF
 * links are wrapped in an embedded document viewer, and other links are loaded in their
 * OkHttp-normalized form. The two nested client classes only forward WebView callbacks to fragment
 * methods, which drive the progress bar and the file picker. The file picker keeps one pending
 * ValueCallback between chooseFile and onActivityResult.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.activity.addCallback
import androidx.core.view.isVisible

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class WebViewFragment : DesignFragment() {
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    private var customerPhone: String = ""
    private var customerCard: String = ""
    private var customerClubId: String = ""
    /**
     * Holds the WebView's pending file-chooser callback from chooseFile until onActivityResult
     * answers it; at most one is held at a time.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Back steps through the WebView history first. On the first page the callback disables
        // itself before calling onBackPressed, so the dispatcher passes the press to the next
        // handler instead of calling this callback again.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                isEnabled = false
                activity?.run {
                    setResult(Activity.RESULT_OK)
                    onBackPressed()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.web_page_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_open_in_browser -> {
                // Prefers the page currently shown, which may differ from the argument URL after
                // navigation.
                val url = webView.url ?: getUrl()
                activity?.startWebExternal(url)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.findViewById(R.id.webView)
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.progressTintList = ColorStateList.valueOf(palette.primaryDark)
        progressBar.secondaryProgressTintList = ColorStateList.valueOf(palette.primary)

        initCustomerArgs()
        configureWebView()
    }

    override fun onScreenReady() {
        super.onScreenReady()

        // A non-empty url means the page was restored from saved state or is already loaded, so
        // reloading the argument URL would lose it.
        if (webView.url.isNullOrEmpty()) {
            val url = getOverridingUrl(getUrl())
            // With no usable URL there is nothing to show, so the host activity is closed.
            if (url.isNullOrBlank())
                activity?.finish()
            else
                webView.loadUrl(url)
        }
    }

    private fun initCustomerArgs() {
        accountPrefs.getSettings().run {
            customerClubId = defaultClubId
            customerPhone = customer.phone
            // Uses the primary card if it is not blank, then the factory card, and otherwise an
            // empty string.
            customerCard = customer.primaryCard.takeIf { it.isNotBlank() }
                    ?: customer.factoryCard.takeIf { it.isNotBlank() }
                    ?: ""
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        with(webView.settings) {
            domStorageEnabled = true
            databaseEnabled = true

            pluginState = WebSettings.PluginState.ON
            allowFileAccess = true

            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
        }

        // Method references tie the clients to this fragment, so the callbacks reach webView and
        // progressBar only after onViewCreated has set them.
        webView.webChromeClient =
                CustomWebChromeClient(::onWebViewProgressChanged, ::chooseFile)

        webView.webViewClient =
                CustomWebViewClient(::overrideUrlIfNeeded,
                        ::onWebViewPageStarted,
                        ::onWebViewPageFinished)
    }

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? {
        return arguments?.getString(PARAM_TITLE) ?: super.getTitle(context, spellingHelper)
    }

    override fun getComponentName(): String = "local/web_view"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_webview


    private fun getUrl(): String? = arguments?.getString(PARAM_URL)

    internal fun chooseFile(filePathCallback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?): Boolean {
        // Any earlier picker request that is still open is answered with null first, so the
        // WebView does not wait on it forever.
        this.filePathCallback?.run {
            onReceiveValue(null)
        }

        if (filePathCallback == null) return false
        this.filePathCallback = filePathCallback
        // Without params there is no intent, so false lets CustomWebChromeClient fall back to the
        // default chooser.
        val intent = params?.createIntent() ?: return false
        return runCatching {
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE)
        }.run {
            // If no activity could be started, for example because nothing handles the intent, the
            // stored callback is dropped and false is returned so the default handling runs.
            if (isFailure) {
                this@WebViewFragment.filePathCallback = null
            }
            isSuccess
        }
    }

    /**
     * Returns true when this fragment took over the navigation, false to let the WebView load the
     * URL itself, and null to defer to the client's default.
     */
    internal fun overrideUrlIfNeeded(url: String?): Boolean? {
        if (handleExternalLink(url)) return true

        val overridingUrl = getOverridingUrl(url)

        val needOverride = when {
            url.isNullOrBlank() -> null
            url != overridingUrl -> true
            else -> false
        }

        if (needOverride == true && overridingUrl != null) {
            webView.loadUrl(overridingUrl)
        }

        return needOverride
    }

    private fun handleExternalLink(url: String?): Boolean {
        // The scheme check ignores case. Any other URL, including null or blank, counts as not an
        // out-link.
        val isOutLink = url?.startsWith("https://", true) == true
                || url?.startsWith("http://", true) == true

        if (!isOutLink) {
            // Non-web schemes such as tel: or mailto: are passed to IntentUtils and never loaded
            // in the WebView.
            IntentUtils.openUrl(context, url)
        }

        return !isOutLink
    }

    private fun getOverridingUrl(url: String?): String? {
        return when {
            // A null or blank input is returned unchanged, so onScreenReady can detect it and
            // close the activity.
            url.isNullOrBlank() -> url
            needWrapLinkPdf(url) -> makeUrlForPdf(url)
            else -> makeUrl(url)
        }
    }

    private fun needWrapLinkPdf(url: String): Boolean {
        val parts = url.toHttpUrlOrNull()
        return parts?.pathSegments?.lastOrNull()?.endsWith(".pdf") ?: false
    }

    private fun makeUrlForPdf(url: String): String {
        // The original link is added as the url query parameter and is percent-encoded by the
        // builder. The resulting viewer URL ends in "viewer", so it is not wrapped a second time.
        return "https://docs.google.com/viewer".toHttpUrlOrNull()
                ?.newBuilder()
                ?.addQueryParameter("embedded", "true")
                ?.addQueryParameter("url", url)
                ?.build()
                ?.toString() ?: ""
    }

    private fun makeUrl(url: String): String {
        // Rebuilding through HttpUrl gives its canonical string. An unparseable URL is returned as
        // is, which makes it equal to the input so that no override happens.
        return url.toHttpUrlOrNull()?.newBuilder()?.build()?.toString() ?: url
    }

    internal fun onWebViewPageStarted(url: String?) {
        progressBar.isVisible = true
        // Resets the bar for each navigation so that the previous page's progress does not carry
        // over.
        progressBar.progress = 0
        LogHelper.d(TAG, "onPageStarted: $url")
    }

    internal fun onWebViewPageFinished(url: String?) {
        progressBar.isVisible = false
    }

    private fun onWebViewProgressChanged(newProgress: Int) {
        progressBar.progress = newProgress
    }

    override fun onPause() {
        // Pauses the WebView before the fragment's own pause, and resumes it only after
        // super.onResume.
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the WebView history into the fragment's state, so onViewStateRestored can restore
        // it and onScreenReady then skips the initial load.
        webView.saveState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.also { webView.restoreState(it) }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CHOOSE_FILE -> {
                // Only the single URI in data.data is returned. A cancelled pick or an empty
                // result gives null, which tells the WebView that no file was chosen.
                val result = if (resultCode == Activity.RESULT_OK)
                    data?.data?.let { arrayOf(it) }
                else null

                filePathCallback?.run {
                    onReceiveValue(result)
                }
                // Cleared after answering, because each callback may be answered only once.
                filePathCallback = null
            }
        }
    }

    companion object {
        private const val TAG = "WebViewFragment"

        private const val PARAM_TITLE: String = "param_title"
        private const val PARAM_URL: String = "param_url"

        private const val REQUEST_CODE_CHOOSE_FILE = 10


        /**
         * Writes the title and URL into the given bundle, or into a new one. Null values are still
         * stored under their keys.
         */
        fun withParams(bundle: Bundle? = null, title: String? = null, url: String? = null): Bundle {
            return (bundle ?: Bundle()).apply {
                putString(PARAM_TITLE, title)
                putString(PARAM_URL, url)
            }
        }

        /**
         * Arguments passed in params are merged over the bundle built for screen, so a key given
         * in params replaces the same key from getArgBundle.
         */
        fun newInstance(screen: String, params: Bundle? = null): WebViewFragment {
            return WebViewFragment().apply {
                val args = getArgBundle(screen)
                params?.let { args.putAll(it) }
                arguments = args
            }
        }
    }

    @Suppress("DEPRECATION")
    class CustomWebChromeClient @JvmOverloads constructor(private val progressChangedHandler: (progress: Int) -> Unit,
                                                          private val onFileChooseHandler: (filePathCallback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?) -> Boolean) : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progressChangedHandler(newProgress)
        }

        /**
         * Returning true marks each page console message as handled.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            super.onConsoleMessage(consoleMessage)
            return true
        }

        override fun onShowFileChooser(webView: WebView?,
                                       filePathCallback: ValueCallback<Array<Uri>>?,
                                       fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {

            val handled = onFileChooseHandler(filePathCallback, fileChooserParams)
            // If the fragment did not start a picker, the default WebChromeClient handling
            // decides.
            return if (handled) {
                true
            } else super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }

    class CustomWebViewClient @JvmOverloads constructor(private val shouldOverrideUrlHandler: (String?) -> Boolean?,
                                                        private val pageStartedHandler: (url: String?) -> Unit,
                                                        private val pageFinishedHandler: (url: String?) -> Unit) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            // A null result from the handler leaves the decision to the default WebViewClient
            // behaviour.
            return shouldOverrideUrlHandler(url) ?: super.shouldOverrideUrlLoading(view, request)
        }

        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // On the older API, a null result means the WebView loads the URL itself.
            return shouldOverrideUrlHandler(url) ?: false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageStartedHandler(url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            pageFinishedHandler(url)
        }
    }
}
