/*
 * Lets the user photograph a QR code or pick an image of one, decodes it with ZXing, and passes
 * the text, parsed as a Uri, to a listener. Each of the two buttons launches an external activity.
 * The result returns to onActivityResult, which loads a bitmap and runs decode. A found code is
 * reported; otherwise resumeScan re-enables the dialog with a retry message. The listener is the
 * one set explicitly, else the parent fragment, else the activity. It receives the scanner itself,
 * so it can pause, resume or dismiss it.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.utils.FileUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/**
 * Reads a QR code from a photo the user takes or picks and reports the link in it.
 */
class QrScannerDialogFragment : DesignDialogFragment(), QrScanner {

    companion object {
        private const val TAG = "QrScannerDialogFragment"
        /**
         * Request codes that tell onActivityResult whether the result is a camera thumbnail or a
         * picked image.
         */
        private const val REQUEST_PHOTO = 1
        private const val REQUEST_IMAGE = 2

        /**
         * The text of the QR code on [bitmap], or null when there is none.
         */
        fun decode(bitmap: Bitmap): String? {
            // Copies every pixel as an ARGB int. For example, a 1000×800 bitmap needs an array of
            // 800000 ints, about 3.2 MB.
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            return try {
                // HybridBinarizer turns luminance into black and white before MultiFormatReader
                // looks for any supported code. Finding none throws, and that is turned into null.
                MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
            } catch (e: Exception) {
                null
            }
        }
    }

    interface QrScannerResultListener {
        fun onQrCodeScanned(scanner: QrScanner, parsedUrl: Uri)
    }

    /**
     * Set through setQrScannerResultListener; it takes priority over the parent fragment and the
     * activity.
     */
    private var resultListener: QrScannerResultListener? = null

    private var messageView: TextView? = null
    private var progressView: ProgressBar? = null
    /**
     * Filled by actionButton so that pauseScan and resumeScan can toggle every button together.
     */
    private val buttons = mutableListOf<Button>()

    fun setQrScannerResultListener(listener: QrScannerResultListener) {
        resultListener = listener
    }

    /**
     * Resolved on each use: the explicit listener first, then the parent fragment, then the
     * activity, or null when none of them qualifies.
     */
    private val listener: QrScannerResultListener?
        get() = resultListener ?: parentFragment as? QrScannerResultListener ?: activity as? QrScannerResultListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = resources.getDimensionPixelSize(R.dimen.base_padding)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            messageView = TextView(context).apply { text = "Сфотографируйте QR-код или выберите его изображение" }
            addView(messageView)
            progressView = ProgressBar(context).apply { isVisible = false }
            addView(progressView)
            // Started from the fragment, so the result returns to this fragment's
            // onActivityResult.
            addView(actionButton("Сфотографировать") {
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO)
            })
            addView(actionButton("Выбрать изображение") {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE)
            })
        }
        return AlertDialog.Builder(context)
            .setView(content)
            .setNegativeButton(R.string.cancel) { _, _ -> dismissScanner() }
            .create()
    }

    /**
     * If launching throws, for example when no app handles the intent, the buttons are re-enabled
     * and the not-found message is shown.
     */
    private fun actionButton(title: String, action: () -> Unit) = Button(requireContext()).apply {
        text = title
        setOnClickListener {
            try {
                action()
            } catch (e: Exception) {
                LogHelper.printStackTrace(e)
                resumeScan(getString(R.string.activity_not_found))
            }
        }
        buttons.add(this)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick is ignored and the dialog stays as it was.
        if (resultCode != Activity.RESULT_OK) return
        // Any other request code returns without doing anything.
        val bitmap = when (requestCode) {
            // With no output uri given, the camera intent returns a small thumbnail bitmap in the
            // extras.
            REQUEST_PHOTO -> data?.extras?.get("data") as? Bitmap
            // Passes twice the longer screen side as the limit; for example, a 1080×1920 screen
            // gives 3840.
            REQUEST_IMAGE -> data?.data?.let { uri ->
                resources.displayMetrics.run { FileUtils.getBitmap(uri, requireContext(), 2 * maxOf(widthPixels, heightPixels)) }
            }
            else -> return
        }
        val text = bitmap?.let { decode(it) }
        // A missing bitmap and an undecodable image both lead to the same retry message.
        if (text == null) {
            resumeScan("QR-код не распознан, попробуйте ещё раз")
        } else {
            LogHelper.d(TAG, "Scanned: $text")
            // With no listener the dialog simply closes; with one, closing or resuming is left to
            // the listener.
            listener?.onQrCodeScanned(this, Uri.parse(text)) ?: dismissScanner()
        }
    }

    override fun dismissScanner() {
        // Allows state loss, so closing does not throw if the host's state has already been saved.
        dismissAllowingStateLoss()
    }

    /**
     * Shows progress and disables both buttons, so no new capture can start while paused.
     */
    override fun pauseScan() {
        progressView?.isVisible = true
        buttons.forEach { it.isEnabled = false }
    }

    override fun resumeScan(text: String) {
        progressView?.isVisible = false
        buttons.forEach { it.isEnabled = true }
        messageView?.text = text
    }
}
