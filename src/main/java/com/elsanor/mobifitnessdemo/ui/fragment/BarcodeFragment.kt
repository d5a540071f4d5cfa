/*
 * Shows a member's club card or pass as a generated barcode image, fed by a presenter that pushes
 * BarcodeViewState updates into onDataLoaded. onScreenReady reads the barcode, pass flag and
 * customer id from the arguments and asks the presenter to load. Once a state arrives with no
 * loading flag set, the code is encoded with ZXing into a bitmap and shown. Passes always render
 * as QR codes with a per-second expiry countdown and a secure window flag, while cards use the
 * format from account settings. Two Rx subscriptions, the countdown and a brightness poll, are
 * fields shared across methods and cancelled on refresh, reload and destroy.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.ClubPass
import com.elsanor.mobifitnessdemo.mvp.presenter.BarcodePresenter
import com.elsanor.mobifitnessdemo.mvp.view.BarcodeView
import com.elsanor.mobifitnessdemo.mvp.viewstate.BarcodeViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.wrapInCard
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.paramId
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank

import java.util.EnumMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Acts as both the MVP view for BarcodePresenter and a one-shot pre-draw listener on the barcode
 * image. Lifecycle order matters: initViews binds every lateinit view in onViewCreated, and
 * onDataLoaded and the Rx callbacks touch those views afterwards.
 */
class BarcodeFragment : DesignMvpFragment<BarcodeView, BarcodePresenter>(), BarcodeView,
    ViewTreeObserver.OnPreDrawListener {

    /**
     * Expiry countdown for passes. While it is non-null and still subscribed, onDataLoaded skips
     * re-encoding the barcode, so a running countdown is never restarted by later state updates.
     */
    private var countSubscription: Subscription? = null
    /**
     * Half-second poll of system brightness, started only for pocket-key passes.
     */
    private var brightnessSubscription: Subscription? = null

    /**
     * Marks strings that must hold one of the constants below. barcodeFormat matches the
     * upper-cased settings value against these exact spellings.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class BarCodeTypes {
        companion object {
            const val QR_CODE = "QRCODE"
            const val EAN_8 = "EAN8"
            const val EAN_13 = "EAN13"
            const val CODE_128 = "CODE128"
            const val CODE_39 = "CODE39"
            const val CODE_93 = "CODE93"
        }
    }

    override fun getComponentName() = "local/barcode"
    override fun getCanvasLayoutId(variant: String) = R.layout.component_barcode

    /**
     * Declared internal rather than private, as are the other internal views here, so code
     * elsewhere in the module can reach them.
     */
    internal lateinit var barcodeImageView: ImageView
    private lateinit var barcodeErrorView: TextView
    private lateinit var barcodeDataContainer: View
    private lateinit var barcodeLogoView: View
    private lateinit var name: TextView
    private lateinit var cardNumber: TextView
    private lateinit var activeUntilDate: TextView
    internal lateinit var activeUntilSeconds: TextView
    internal lateinit var needUpdateCode: TextView
    internal lateinit var refreshCodeButton: TextView
    private lateinit var progressIndicator: ProgressBar
    private lateinit var barcodeUpdateIndicator: ProgressBar
    private lateinit var refreshCodeDivider: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        cardNumber = view.findViewById(R.id.card_number)
        name = view.findViewById(R.id.name)
        barcodeLogoView = view.findViewById(R.id.barcodeLogoView)
        barcodeImageView = view.findViewById(R.id.barcodeImageView)
        barcodeDataContainer = view.findViewById(R.id.barcodeDataContainer)
        barcodeErrorView = view.findViewById(R.id.barcodeErrorView)
        activeUntilDate = view.findViewById(R.id.active_until_date)
        activeUntilSeconds = view.findViewById(R.id.active_until_seconds)
        needUpdateCode = view.findViewById(R.id.need_update_code)
        refreshCodeButton = view.findViewById(R.id.refresh_code)
        progressIndicator = view.findViewById(R.id.progress_indicator)
        barcodeUpdateIndicator = view.findViewById(R.id.barcode_progress_indicator)
        refreshCodeDivider = view.findViewById(R.id.refresh_code_divider)

        // A manual refresh passes true as the last loadData argument. It also hides the "need
        // update" hint and stops both subscriptions, so the next loaded state passes the
        // countSubscription check in onDataLoaded and draws a fresh code.
        refreshCodeButton.setOnClickListener {
            presenter.loadData(
                arguments?.paramId ?: "",
                arguments?.getBoolean(ARG_PASS) ?: false,
                arguments?.getString(ARG_CUSTOMER_ID) ?: "",
                true
            )
            needUpdateCode.visibility = View.GONE
            countSubscription?.unsubscribe()
            brightnessSubscription?.unsubscribe()
        }

        // Landscape swaps in a separate image height from dimens. requestLayout applies the
        // changed layout params.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            barcodeImageView.layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.bar_code_height_in_landscape)
            barcodeImageView.requestLayout()
        }
        // The listener removes itself on the first pre-draw (see onPreDraw), so it fires only
        // once.
        barcodeImageView.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        val isPass = arguments?.getBoolean(ARG_PASS) ?: false
        val barcode = arguments?.getString(ARG_BARCODE) ?: ""
        val customerId = arguments?.getString(ARG_CUSTOMER_ID) ?: ""
        // Old subscriptions are cancelled before reloading so a stale countdown or brightness poll
        // does not keep running against the new state.
        countSubscription?.unsubscribe()
        brightnessSubscription?.unsubscribe()
        activeUntilSeconds.visibility = View.GONE
        if (isPass) {
            // The secure flag is set before data loads, so a pass is never drawn on an unprotected
            // window.
            enableScreenSecurity()
        }
        presenter.loadData(barcode, isPass, customerId)
    }

    override fun onDestroy() {
        super.onDestroy()
        countSubscription?.unsubscribe()
        brightnessSubscription?.unsubscribe()
    }

    override fun onDataLoaded(data: BarcodeViewState) {
        // Content is filled in only when neither the full load nor the barcode-only update is
        // running. Until then, only the spinners and pass labels below change.
        val isLoaded = !data.isLoading && !data.barcodeUpdateLoading
        barcodeUpdateIndicator.visibility =
            if (data.barcodeUpdateLoading && data.isPass) View.VISIBLE else View.GONE
        activeUntilSeconds.visibility =
            if (!data.barcodeUpdateLoading && data.isPass) View.VISIBLE else View.GONE
        activeUntilDate.visibility =
            if (!data.barcodeUpdateLoading && data.isPass) View.VISIBLE else View.GONE
        refreshCodeButton.visibility = if (isLoaded && data.isPass) View.VISIBLE else View.GONE
        refreshCodeDivider.visibility = if (isLoaded && data.isPass) View.VISIBLE else View.GONE
        progressIndicator.visibility = if (data.isLoading) View.VISIBLE else View.GONE
        // While anything is still loading, the return leaves the previous name, number and image
        // untouched.
        if (!isLoaded) return

        name.setTextOrHide(data.username)
        cardNumber.text = data.cardNumberForDisplay
        cardNumber.visibility = if (!data.isPass) View.VISIBLE else View.GONE
        barcodeLogoView.visibility = if (!data.isPass) View.VISIBLE else View.GONE
        barcodeImageView.visibility = if (!data.code.isNullOrEmpty()) View.VISIBLE else View.GONE

        if (data.isPass) {
            val date =
                TimeUtils.getFullDateFormat(data.validUntil ?: "")
            activeUntilDate.visibility = if (date.isNotEmpty()) View.VISIBLE else View.GONE
            activeUntilDate.text = getString(R.string.bar_code_active_until, date)
            // The pass label shows seconds left at the moment the state arrived. It becomes
            // visible only once a countdown subscription exists.
            val seconds = calculateSecondsDifference(data.validUntil)
            activeUntilSeconds.text =
                getString(R.string.bar_code_active_seconds, seconds.toString())
            activeUntilSeconds.visibility = if (countSubscription != null) View.VISIBLE else View.GONE
        }
        // The barcode is drawn only when no countdown is active. Posting to the view queue lets
        // the encoder use the image view's measured width rather than zero before layout.
        if (countSubscription == null || countSubscription!!.isUnsubscribed) {
            if (!data.code.isNullOrEmpty()) {
                barcodeImageView.post { createBarcode(data) }
            }
        }
    }

    /**
     * Forces this window to maximum brightness and keeps the screen on, which helps scanners read
     * a printed-style barcode. Any failure, such as a detached activity, is only logged.
     */
    private fun setFullBrightness() {
        try {
            val window: Window? = requireActivity().window
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                val attributes = window.attributes
                attributes.screenBrightness = 1f
                window.attributes = attributes
            }
        } catch (e: Exception) {
            LogHelper.e("FullBrightness", "making full brightness for screen failure", e)
        }
    }

    /**
     * Returning true lets the frame draw as normal. The listener's only effect is removing itself.
     */
    override fun onPreDraw(): Boolean {
        barcodeImageView.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }

    /**
     * Picks the format (QR for passes, the settings format otherwise), validates CODE 39 content,
     * encodes, then chooses the lighting mode. Pocket-key passes get a transparent bitmap over a
     * grey background tuned to brightness; everything else gets white and full brightness.
     * Validation or encoding failures end in onCreateBarCodeError and no countdown starts.
     */
    private fun createBarcode(data: BarcodeViewState) {
        val barcode = data.code ?: ""
        val type = if (data.isPass) BarcodeFormat.QR_CODE else barcodeFormat
        try {
            checkBarcodeContent(barcode, type)
        } catch (e: IllegalArgumentException) {
            onCreateBarCodeError(e)
            return
        }
        val width = barcodeImageView.width
        // QR codes are square, so height equals the view width. Linear codes use a fixed height
        // from dimens.
        val height = if (type == BarcodeFormat.QR_CODE) barcodeImageView.width
        else resources.getDimensionPixelSize(R.dimen.bar_code_height)
        val usePocketKey =
            data.passType == ClubPass.QRCodeType.POCKET_KEY && data.isPass
        val backgroundColor = if (usePocketKey) Color.TRANSPARENT else Color.WHITE
        val bitmap = encodeAsBitmap(
            barcode, type, width, height,
            background = backgroundColor
        )
        // A null bitmap means encodeAsBitmap has already reported the error.
        if (bitmap == null) return
        barcodeImageView.setImageBitmap(bitmap)
        if (usePocketKey) {
            refreshBackgroundBasedOnBrightness(false)
            observeBrightness()
        } else {
            setFullBrightness()
        }
        onBarcodeGenerated(success = true)
        if (data.isPass) {
            val seconds = calculateSecondsDifference(data.validUntil)
            startExpirationCounter(seconds)
        }
    }

    private fun observeBrightness() {
        // A poll that is still active is kept rather than duplicated.
        if (brightnessSubscription != null && !brightnessSubscription!!.isUnsubscribed) return
        brightnessSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { refreshBackgroundBasedOnBrightness() },
                { /*NOP*/ }
            )
    }

    // The lower the screen brightness, the lighter the grey behind the barcode
    private fun refreshBackgroundBasedOnBrightness(withAnimation: Boolean = true) {
        if (!isResumed) return
        val context = requireContext()
        val contentResolver = context.contentResolver
        // The system value is divided by 100 to get a fraction. Example: setting 30 gives 0.3,
        // progress 0.3/0.6 = 0.5, color 76 + (179 * 0.5).toInt() = 165, so rgb(165,165,165).
        // Setting 60 or above gives 0.6 or more and the darkest grey, 76. Setting 0 gives 255,
        // white.
        val brightness =
            Settings.System.getFloat(contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1f) / 100
        val currentColor = (barcodeImageView.background as? ColorDrawable)?.color ?: Color.TRANSPARENT
        val newColor = when {
            brightness == -1f || brightness >= MAX_BRIGHTNESS_VALUE_FOR_SHOW_HINT ->
                MIN_BARCODE_HINT_COLOR.toRgb()
            else -> {
                val brightnessProgress = (brightness / MAX_BRIGHTNESS_VALUE_FOR_SHOW_HINT)
                val color = MIN_BARCODE_HINT_COLOR +
                        ((MAX_BARCODE_HINT_COLOR - MIN_BARCODE_HINT_COLOR) * (1 - brightnessProgress)).toInt()
                color.toRgb()
            }
        }
        // Returning early on an unchanged color stops the 500 ms poll from starting a new
        // animation on every tick.
        if (currentColor == newColor) return
        if (!withAnimation) {
            updateBarcodeBackgroundColor(newColor)
            return
        }
        // Animates between the current and target grey over 250 ms. ArgbEvaluator blends each
        // channel separately.
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), currentColor, newColor)
        animator.addUpdateListener { animation -> updateBarcodeBackgroundColor(animation.animatedValue as Int) }
        animator.duration = 250
        animator.start()
    }

    private fun onBarcodeGenerated(success: Boolean) {
        barcodeImageView.visibility = if (success) View.VISIBLE else View.GONE
        // Alpha is reset to fully opaque whenever generation finishes, whether it succeeded or
        // not.
        barcodeImageView.alpha = 1f
        barcodeDataContainer.visibility = View.VISIBLE
    }

    @BarCodeTypes
    private val barCodeType: String
        get() {
            // Blank settings fall back to CODE39. Other values are upper-cased with Locale.ROOT so
            // locale-specific casing rules do not change the match: "ean13" becomes "EAN13". An
            // unrecognized value such as "PDF417" stays as it is here, even though barcodeFormat
            // maps it to CODE 39.
            return accountPrefs.getSettings().barcodeType.takeIfNotBlank()
                ?.uppercase(Locale.ROOT)
                ?: BarCodeTypes.CODE_39
        }

    private fun onCreateBarCodeError(e: Throwable) {
        LogHelper.e("BarCode", "generate barcode failure", e)
        barcodeErrorView.visibility = View.VISIBLE
        // The error text names the configured type string from barCodeType, even for passes, which
        // always encode as QR.
        barcodeErrorView.text =
            spellingResHelper.getString(R.string.err_msg_barcode_generate_for_club_barcode_type, barCodeType)
        onBarcodeGenerated(false)
    }

    private fun updateBarcodeBackgroundColor(newColor: Int) {
        // Animator updates can arrive after the fragment pauses; this check stops them from
        // touching the views. The card wrapper gets the same color so the container matches the
        // image background.
        if (!isResumed) return
        barcodeImageView.setBackgroundColor(newColor)
        barcodeDataContainer.wrapInCard(CardAwareProvider.Corners.ALL_CORNERS, newColor)
    }

    /**
     * Only non-empty CODE 39 content is checked, against the 43 symbols that format allows. Every
     * other format is left to the ZXing writer to reject. Example: "ab-1" throws with the message
     * ending "a b", since lowercase letters are not allowed.
     */
    private fun checkBarcodeContent(barcode: String, type: BarcodeFormat) {
        if (TextUtils.isEmpty(barcode)) return
        if (BarcodeFormat.CODE_39 != type) return
        val list = ArrayList<Char>()
        val resultSet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%"
        for (value in barcode) if (value !in resultSet) list.add(value)
        if (list.isNotEmpty()) {
            val message = "Barcode content has wrong symbols: " + TextUtils.join(" ", list)
            throw IllegalArgumentException(message)
        }
    }

    @Throws(WriterException::class)
    private fun encodeAsBitmap(
        barcode: String,
        type: BarcodeFormat,
        requestedWidth: Int,
        requestedHeight: Int,
        foreground: Int = Color.BLACK,
        background: Int = Color.TRANSPARENT
    ): Bitmap? {
        return try {
            // A zero margin removes ZXing's quiet zone, so the code fills the requested area.
            // UTF-8 sets how text is turned into bytes.
            val hints: MutableMap<EncodeHintType, Any> = EnumMap(EncodeHintType::class.java)
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.MARGIN] = 0
            val matrix = MultiFormatWriter().encode(barcode, type, requestedWidth, requestedHeight, hints)
            // The matrix's own size is used, because it can differ from the requested size.
            val width = matrix.width
            val height = matrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                // Pixels are stored row by row. For width 3, cell (x=2, y=1) lands at index 1*3 +
                // 2 = 5.
                val offset = y * width
                for (x in 0 until width) pixels[offset + x] =
                    if (matrix[x, y]) foreground else background
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            bitmap
        } catch (e: WriterException) {
            // Errors are reported here and null is returned, so callers only need a null check.
            onCreateBarCodeError(e)
            null
        } catch (e: IllegalArgumentException) {
            onCreateBarCodeError(e)
            null
        }
    }

    private fun startExpirationCounter(seconds: Int) {
        // A pass that has already expired or could not be parsed gets 0 seconds and no countdown.
        if (seconds <= 0) return
        countSubscription?.unsubscribe()
        val counterAction = BarcodeFragmentStartExpirationCounterClosure(seconds, this)
        // The interval emits ticks 0, 1, 2 and so on, one per second. take(seconds + 1) stops
        // after tick seconds. Example: 5 seconds gives ticks 0 to 5, the last about 6 s after
        // subscribing. Each tick goes to the closure on the main thread.
        countSubscription = Observable.interval(1, TimeUnit.SECONDS)
            .take(seconds + 1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { tick: Long -> counterAction(tick) }
            ) { obj: Throwable -> LogHelper.printStackTrace(obj) }
    }

    /**
     * Parses an ISO 8601 timestamp and returns whole seconds until it, truncated toward zero. A
     * date 90.7 s ahead gives 90. Past dates, empty input and parse errors all give 0.
     */
    private fun calculateSecondsDifference(dateTimeStr: String?): Int {
        if (dateTimeStr.isNullOrEmpty()) return 0
        var seconds = 0
        try {
            val parser = ISODateTimeFormat.dateTimeParser()
            val dateTime: DateTime = parser.parseDateTime(dateTimeStr)
            val currentMs = dateTime.millis
            val difference = (currentMs - DateTime.now().millis) / 1000
            if (difference > 0) seconds = difference.toInt()
        } catch (e: Exception) {
            LogHelper.printStackTrace(e)
        }
        return seconds
    }

    /**
     * Builds an opaque grey from one 0–255 level, putting the same value in all three channels.
     */
    private fun Int.toRgb() = Color.rgb(this, this, this)

    private val barcodeFormat: BarcodeFormat
        get() {
            // Any value outside the six constants falls back to CODE 39.
            return when (barCodeType) {
                BarCodeTypes.QR_CODE -> BarcodeFormat.QR_CODE
                BarCodeTypes.EAN_8 -> BarcodeFormat.EAN_8
                BarCodeTypes.EAN_13 -> BarcodeFormat.EAN_13
                BarCodeTypes.CODE_128 -> BarcodeFormat.CODE_128
                BarCodeTypes.CODE_39 -> BarcodeFormat.CODE_39
                BarCodeTypes.CODE_93 -> BarcodeFormat.CODE_93
                else -> BarcodeFormat.CODE_39
            }
        }

    companion object {
        private const val ARG_BARCODE = "arg_barcode"
        private const val ARG_PASS = "arg_isPass"
        private const val ARG_CUSTOMER_ID = "arg_customer_id"

        /**
         * The optional bundle, such as one built by withArguments, is merged over the screen's
         * base argument bundle.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): BarcodeFragment {
            val barcodeFragment = BarcodeFragment()
            barcodeFragment.arguments = DesignFragment.getArgBundle(screen).apply {
                bundle?.let { putAll(it) }
            }
            return barcodeFragment
        }

        /**
         * Writes the three keys that onScreenReady reads into the given bundle, or into a new one
         * when none is passed.
         */
        fun withArguments(
            bundle: Bundle? = null,
            barcode: String,
            isPass: Boolean,
            customerId: String
        ) =
            (bundle ?: Bundle()).also {
                it.putString(ARG_BARCODE, barcode)
                it.putBoolean(ARG_PASS, isPass)
                it.putString(ARG_CUSTOMER_ID, customerId)
            }
    }

    private fun enableScreenSecurity() {
        // FLAG_SECURE makes the system block screenshots and screen recording of this window.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}

/**
 * Grey levels for the pocket-key background: 76 at brightness 0.6 or more, rising to 255 at
 * brightness 0.
 */
private const val MIN_BARCODE_HINT_COLOR = 76
private const val MAX_BARCODE_HINT_COLOR = 255
/**
 * Brightness fraction (system value / 100) at or above which the darkest grey is used.
 */
private const val MAX_BRIGHTNESS_VALUE_FOR_SHOW_HINT = 0.6f
