/*
 * Lets the user edit and post a message, with an optional image and link, to VK or Twitter, then
 * reports back whether the post earns points. Callers build the launch extras through the
 * companion helpers, which store the share type. That type drives the length limit, the login
 * check, the send call and the error text. onCreate fills the editor from the extras, checks login
 * and attaches the presenter. The send menu item calls the presenter, and its success callback
 * returns RESULT_OK with the points flag and code.
 */
package com.elsanor.mobifitnessdemo.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.SharePresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShareView
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.Utils
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import javax.inject.Inject

class BaseShareActivity() : BaseMvpActivity<SharePresenter>(), ShareView {

    companion object {
        private const val TAG = "ShareActivity"

        private const val EXTRA_TYPE = "type"
        private const val RESULT_SHOULD_GIVE_POINTS = "RESULT_SHOULD_GIVE_POINTS"
        private const val EXTRA_MESSAGE = "message"
        private const val EXTRA_IMAGE = "image"
        private const val EXTRA_URL = "url"
        private const val EXTRA_POINTS_CODE = "pointsCode"
        private const val EXTRA_SEARCH_FOR_POINTS = "EXTRA_SEARCH_FOR_POINTS"
        private const val EXTRA_APPLY_DESIGN = "apply_design"

        private const val TYPE_VK = 0
        private const val TYPE_TWITTER = 1

        /**
         * Search strings are stored only when at least one is given, so an empty vararg leaves
         * searchListForPoints to fall back to the site URL.
         */
        fun getTwitterIntentExtras(message: String?, url: String?, imageUri: Uri?, pointsCode: String? = null,
                                   vararg searchForPointsString: String): Bundle {
            val bundle = getIntentExtras(message, url, imageUri, pointsCode, *searchForPointsString)
            bundle.putInt(EXTRA_TYPE, TYPE_TWITTER)
            return bundle
        }

        fun getVkIntentExtras(message: String?, url: String?, imageUri: Uri?, pointsCode: String? = null,
                              vararg searchForPointsString: String): Bundle {
            val bundle = getIntentExtras(message, url, imageUri, pointsCode, *searchForPointsString)
            bundle.putInt(EXTRA_TYPE, TYPE_VK)
            return bundle
        }

        /**
         * Scopes requested when onAuthRequired starts a VK login: wall and photos.
         */
        private val SCOPE = setOf(
                VKScope.WALL,
                VKScope.PHOTOS
        )

        /**
         * Null arguments are stored as null entries. The search-list key is left out entirely when
         * no strings are passed.
         */
        private fun getIntentExtras(message: String?, url: String?, imageUri: Uri?,
                                    pointsCode: String? = null, vararg searchForPointsString: String): Bundle {
            val bundle = Bundle()
            bundle.putString(EXTRA_MESSAGE, message)
            bundle.putParcelable(EXTRA_IMAGE, imageUri)
            bundle.putString(EXTRA_URL, url)
            bundle.putString(EXTRA_POINTS_CODE, pointsCode)
            if (searchForPointsString.isNotEmpty()) {
                bundle.putStringArrayList(EXTRA_SEARCH_FOR_POINTS, ArrayList<String>(searchForPointsString.toList()))
            }
            return bundle
        }

        /**
         * Mutates and returns the same bundle so it can wrap a getter's result; when this flag is
         * set, onCreate calls applyPalette.
         */
        fun applyDesign(b: Bundle): Bundle {
            b.putBoolean(EXTRA_APPLY_DESIGN, true)
            return b
        }

        /**
         * Gives false when the intent, its extras or the key is missing.
         */
        fun shouldGivePoints(resultIntent: Intent?): Boolean {
            return resultIntent?.extras?.getBoolean(RESULT_SHOULD_GIVE_POINTS) ?: false
        }

        fun getResultPointsCode(resultIntent: Intent?): String? {
            return resultIntent?.extras?.getString(EXTRA_POINTS_CODE)
        }
    }

    @Inject
    lateinit var mvpPresenter: SharePresenter

    lateinit var messageView: TextView
    lateinit var imageView: ImageView
    private var actionSendMenuItem: MenuItem? = null
    private var imageExtra: Uri? = null


    /**
     * Any unknown type gets 0, which makes the LengthFilter reject all input and cuts the initial
     * message to empty.
     */
    private val maxMessageLength: Int
        get() = when (shareType) {
            TYPE_VK -> 10000
            TYPE_TWITTER -> 140
            else -> 0
        }

    /**
     * Trims every character with a code at or below a space, control characters included, so
     * whitespace-only text counts as empty and keeps send disabled.
     */
    private val message get() = messageView.text.toString().trim { it <= ' ' }

    /**
     * Uses the launch list when present. Otherwise it builds a one-item list holding the site URL,
     * or an empty list when that URL is null or empty.
     */
    private val searchListForPoints get() =
        intent.getStringArrayListExtra(EXTRA_SEARCH_FOR_POINTS)
                ?: listOf(franchisePrefs.siteUrl ?: "").filter { it.isNotEmpty() }.let {
                    ArrayList(it)
                }

    /**
     * Falls back to the franchise site URL when no URL extra was passed.
     */
    private val urlExtra: String? get() {
        return intent?.extras?.getString(EXTRA_URL) ?: franchisePrefs.siteUrl
    }

    /**
     * Gives -1 when the type extra is absent, which matches no branch below.
     */
    private val shareType: Int get() {
        return intent?.getIntExtra(EXTRA_TYPE, -1) ?: -1
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, R.layout.activity_share, "none", false)
        messageView = findViewById(R.id.shareContentMessage)
        imageView = findViewById(R.id.shareContentImage)
        if (intent?.getBooleanExtra(EXTRA_APPLY_DESIGN, false) == true) {
            applyPalette()
        }
        // The watcher is added before setText so the initial text triggers updateSendButtonState.
        // That call does nothing until the menu exists, and onCreateOptionsMenu repeats it.
        messageView.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                updateSendButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The filter does not shorten text passed to setText, so the message is cut by hand. For
        // example, a 200-character Twitter message keeps its first 140 characters.
        messageView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxMessageLength))
        messageView.setText(intent?.getStringExtra(EXTRA_MESSAGE)?.let {
            if (it.length > maxMessageLength) {
                it.substring(0, maxMessageLength)
            } else {
                it
            }
        })

        imageExtra = intent?.getParcelableExtra(EXTRA_IMAGE)
        if (imageExtra != null) {
            // With both Glide caches turned off, the image is read from the Uri on each load.
            GlideApp.with(this).load(imageExtra)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView)
        } else {
            imageView.visibility = View.GONE
        }

        // Runs before attachToPresenter.
        if (!checkAuth()) {
            onAuthRequired()
        }

        attachToPresenter()
    }

    private fun applyPalette() {
        val schemeProperties = franchisePrefs.getSchemeProperties()
        // Without start-screen info, no styling is applied at all.
        val startScreen = franchisePrefs.getScreenInfo("startscreen") ?: return
        val palette = franchisePrefs.getColorPalette(startScreen.design)
        window.decorView.setBackgroundColor(palette.background)
        // statusBarColor is only available from API 21.
        if (Config.hasLollipop()) {
            window.statusBarColor = palette.primaryDark
        }
        ColorStyler.apply(findViewById<View>(R.id.shadowViewContainer), palette, schemeProperties)
    }

    private fun checkAuth(): Boolean {
        // For any type other than VK, this calls finish() and returns true, so no login is
        // started.
        return when(shareType) {
            TYPE_VK -> VK.isLoggedIn()
            else -> {
                finish()
                true
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.share_activity_menu, menu)
        actionSendMenuItem = menu.findItem(R.id.menu_send)
        updateSendButtonState()
        return true
    }

    /**
     * Only the send item is handled here; every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem) = if (item.itemId == R.id.menu_send) {
        sendMessage()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    override fun getPresenter(): SharePresenter = mvpPresenter

    private fun updateSendButtonState() {
        // Safe-call because the menu item is null until the options menu has been created.
        actionSendMenuItem?.isEnabled = message.isNotEmpty()
    }

    private fun sendMessage() {
        when (shareType) {
            // The URL is sent only for VK; unknown types send nothing.
            TYPE_VK   -> presenter.postVk(message, imageExtra?.toString(), urlExtra)
            TYPE_TWITTER   -> presenter.postTwitter(message, imageExtra?.toString())
        }
    }

    override fun onAuthRequired() {
        when (shareType) {
            TYPE_VK   -> VK.login(this, SCOPE)
            // For Twitter, this only logs and starts no login.
            TYPE_TWITTER   -> LogHelper.i(TAG, "session is null, logging in")
        }
    }

    override fun onShareSuccess() {
        // Decided from the final edited text against the search list. The points code is copied
        // unchanged from the launch extras and may be null.
        val shouldGivePoints = Utils.shouldGivePoints(message, searchListForPoints)
        val result = Intent().putExtra(RESULT_SHOULD_GIVE_POINTS, shouldGivePoints)
        setResult(RESULT_OK, result.putExtra(EXTRA_POINTS_CODE, intent?.extras?.getString(EXTRA_POINTS_CODE)))
        finish()
    }

    override fun onAuthFailure() {
        finish()
    }

    override fun onShareFailure(e: Exception) {
        LogHelper.i(TAG, "Share post failure $e")
        // VK shows the raw exception message, while Twitter maps it through ErrorUtils. A null
        // from either, or an unknown type, falls back to the generic error string.
        val message = when (shareType) {
            TYPE_VK   -> e.message
            TYPE_TWITTER -> ErrorUtils.getErrorMessageText(e, spellingResHelper)
            else -> null
        } ?: getString(R.string.share_error_message)
        // A blank message, such as an empty exception message, shows no snackbar.
        if (message.isNotBlank()) {
            showSnackbarWithDescription(message, message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // VK.onActivityResult returns true when it consumed the result, and then the base class is
        // skipped. A successful login does nothing here, and a failed one closes the activity.
        // Null data goes straight to the base class.
        if  (data != null && VK.onActivityResult(requestCode, resultCode, data, object : VKAuthCallback {
                    override fun onLogin(token: VKAccessToken) {}
                    override fun onLoginFailed(errorCode: Int) {
                        LogHelper.e(TAG, "login failure $errorCode")
                        finish()
                    }
                })) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
