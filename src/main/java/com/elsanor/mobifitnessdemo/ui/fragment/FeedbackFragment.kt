/*
 * Builds a feedback form where the user picks a topic, enters a phone number or email, writes a
 * message, may attach one image, and sends it all through the presenter. onViewCreated binds the
 * views, then sets up topics, rules acceptance and listeners. The presenter fills the contact
 * fields through onDataLoaded and confirms the send through onFormSent. The attachment lives only
 * in imageUri, which survives recreation through the saved state, is redrawn by updateImageStatus
 * and is copied to a cache file at send time. The gallery opens only after the storage or media
 * permission is granted.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.FormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FormViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignMain
import com.elsanor.mobifitnessdemo.ui.common.startDesignWeb
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import com.elsanor.mobifitnessdemo.ui.dialog.CountrySelectionBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialEditText4
import com.elsanor.mobifitnessdemo.ui.widgets.AppPrefixedEditTextLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppSpinner4
import com.elsanor.mobifitnessdemo.ui.widgets.DrawableProcessor
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneFieldController
import com.elsanor.mobifitnessdemo.utils.FileUtils
import com.elsanor.mobifitnessdemo.utils.ViewUtils

import java.util.concurrent.TimeUnit
import javax.inject.Inject

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class FeedbackFragment : DesignMvpFragment<FormView, FormPresenter>(), FormView,
    CountrySelectionBottomSheetDialogFragment.OnFragmentListener {

    companion object {
        /**
         * Id given to the country dialog and matched again in onSingleChoiceDialogResult, so
         * results from any other dialog id are ignored.
         */
        private const val DIALOG_COUNTRY = 10
        private const val STATE_IMAGE = "STATE_IMAGE"
        /**
         * Request codes tell results apart in onActivityResult; the camera branch reads the image
         * from the temp URI, not from the returned intent.
         */
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_GALLERY_FILE = 2

        /**
         * The screen name goes into the arguments bundle, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(screenName: String): FeedbackFragment {
            val fragment = FeedbackFragment()
            fragment.arguments = DesignFragment.getArgBundle(screenName)
            return fragment
        }
    }

    @Inject
    lateinit var clubPrefs: ClubPrefs

    /**
     * Registered in onCreate because registerForActivityResult must be called before the fragment
     * reaches the started state.
     */
    private lateinit var requestStoragePermissionLauncher: ActivityResultLauncher<String>

    private lateinit var feedbackAttachFileView: TextView
    private lateinit var feedbackClearAttachedFileView: AppIconView
    private lateinit var feedbackRulesLinkView: TextView
    private lateinit var feedbackAttachFileIconView: AppIconView
    private lateinit var feedbackSendButton: AppMaterialButton
    private lateinit var feedbackThemeSpinner: AppSpinner4
    private lateinit var feedbackMessageField: AppMaterialEditText4
    private lateinit var feedbackPhoneField: AppPrefixedEditTextLayout
    private lateinit var feedbackEmailField: AppMaterialEditText4
    private lateinit var feedbackAcceptRulesContainer: Group
    private lateinit var feedbackAcceptRulesCheckbox: AppIconCheckableView
    private lateinit var phoneFieldController: PhoneFieldController

    /**
     * Null means no attachment; updateImageStatus uses it to show or hide the clear button and to
     * pick the label and icon.
     */
    private var imageUri: Uri? = null
    /**
     * Kept in the same order as the spinner items, so the spinner position indexes straight into
     * this list in sendForm.
     */
    private var themeTopics: List<FeedbackTopic> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The picker opens only when permission is granted; a denial does nothing.
        requestStoragePermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    pickMediaFromGalleryConfirmed()
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        feedbackPhoneField = view.findViewById(R.id.feedbackPhoneField)
        feedbackThemeSpinner = view.findViewById(R.id.feedbackThemeSpinner)
        feedbackAcceptRulesContainer = view.findViewById(R.id.feedbackAcceptRulesContainer)
        feedbackAcceptRulesCheckbox = view.findViewById(R.id.feedbackAcceptRulesCheckbox)
        feedbackSendButton = view.findViewById(R.id.feedbackSendButton)
        feedbackClearAttachedFileView = view.findViewById(R.id.feedbackClearAttachedFileView)
        feedbackAttachFileView = view.findViewById(R.id.feedbackAttachFileView)
        feedbackRulesLinkView = view.findViewById(R.id.feedbackRulesLinkView)
        feedbackAttachFileIconView = view.findViewById(R.id.feedbackAttachFileIconView)
        feedbackEmailField = view.findViewById(R.id.feedbackEmailField)
        feedbackMessageField = view.findViewById(R.id.feedbackMessageField)

        // Wraps the prefix and field views; onDataLoaded later gives it the mask, and sendForm
        // reads the digits from it.
        phoneFieldController = PhoneFieldController(feedbackPhoneField.prefixView, feedbackPhoneField.fieldView)
        initThemeTopicsField()
        initAcceptRulesFields()
        initViewListeners()

        // Restores the attachment only on recreation; on a fresh open imageUri stays null and
        // onResume draws the placeholder.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable(STATE_IMAGE)
            updateImageStatus()
        }
    }

    private fun initThemeTopicsField() {
        // With no topics the spinner is hidden and its adapter is empty, so sendForm skips the
        // topic check.
        themeTopics = franchisePrefs.feedbackTopics.topics
        feedbackThemeSpinner.adapter =
            ViewUtils.getSpinnerAdapter(requireContext(), themeTopics.map { it.title })
        feedbackThemeSpinner.isVisible = themeTopics.isNotEmpty()
    }

    private fun initAcceptRulesFields() {
        // With no rules URL, the block is hidden and the checkbox is forced checked, so sending is
        // allowed; with a URL, the checkbox starts unchecked and Send stays disabled until the
        // user ticks it.
        val isRulesVisible = !franchisePrefs.loyaltyRulesUrl.isNullOrEmpty()
        feedbackAcceptRulesContainer.isVisible = isRulesVisible
        feedbackAcceptRulesCheckbox.setCheckedChangeListener {
            feedbackSendButton.isEnabled = it
        }
        feedbackAcceptRulesCheckbox.isChecked = !isRulesVisible
        // Sets the button directly, so its state is right whether or not the listener fired when
        // isChecked was assigned.
        feedbackSendButton.isEnabled = feedbackAcceptRulesCheckbox.isChecked
    }

    private fun initViewListeners() {
        feedbackClearAttachedFileView.setOnClickListener { clearAttachment() }
        feedbackAttachFileView.setOnClickListener { pickMediaFromGallery() }
        feedbackRulesLinkView.setOnClickListener { activity?.startDesignWeb(franchisePrefs.loyaltyRulesUrl) }
        feedbackSendButton.setOnClickListener { sendForm() }
        feedbackPhoneField.setOnPrefixClickListener(FeedbackFragmentInitViewListenersClosure5(this))
    }

    internal fun showSelectCountry() {
        CountrySelectionBottomSheetDialogFragment.newInstance(DIALOG_COUNTRY).show(childFragmentManager, null)
    }

    /**
     * Only the country dialog is handled, and its ISO code goes to the presenter.
     */
    override fun onSingleChoiceDialogResult(dialogId: Int, isoCode: String) {
        when (dialogId) {
            DIALOG_COUNTRY -> presenter.setCountryCode(isoCode)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_IMAGE, imageUri)
    }

    /**
     * With no attachment, the placeholder is redrawn on every resume; a loaded bitmap is left
     * untouched.
     */
    override fun onResume() {
        super.onResume()
        if (imageUri == null) {
            updateImageStatus()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.feedback, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.menu_call)?.apply {
            // Hides the call item when the club phone is null or blank, so startPhoneCall is
            // reached only with a number.
            isVisible = !clubPrefs.phone.isNullOrBlank()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true when the call item is handled; every other item is passed to the base
        // class.
        val checked = when (item.itemId) {
            R.id.menu_call -> {
                activity?.startPhoneCall(clubPrefs.phone)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
        return checked
    }

    private fun updateImageStatus() {
        feedbackClearAttachedFileView.isVisible = imageUri != null
        if (imageUri == null) {
            feedbackAttachFileView.text = getString(R.string.attach_photo)
            feedbackAttachFileIconView.setImageDrawable(imagePlaceholder)
        } else {
            try {
                // Decodes at the larger side of the icon view; before layout both sides are 0, and
                // 0 is the size passed.
                val imageSize = maxOf(
                    feedbackAttachFileIconView.width,
                    feedbackAttachFileIconView.height
                )
                val bitmap = imageUri?.let { FileUtils.getBitmap(it, requireContext(), imageSize) }
                feedbackAttachFileIconView.setImageBitmap(bitmap)
                feedbackAttachFileView.text = getFileName(imageUri)
            } catch (error: Throwable) {
                onError(MobiException(3, error.message))
                clearAttachment()
            }
        }
    }

    private fun getFileName(uri: Uri?): String {
        // Gives an empty string when the fragment is detached, the URI is null or no file name can
        // be resolved.
        val context = context ?: return ""
        return if (uri == null) "" else FileUtils.getFileName(uri, context) ?: ""
    }

    /**
     * Built again on each read, tinted with the palette icon colour; null when the fragment has no
     * context.
     */
    private val imagePlaceholder: Drawable?
        get() = context?.let {
            DrawableProcessor(it)
                .getDrawableWithTint(R.drawable.ic_image_outline_black_24dp, palette.icon)
        }

    private fun clearAttachment() {
        imageUri = null
        updateImageStatus()
    }

    private fun pickMediaFromGallery() {
        // When Config.hasT() is true, READ_MEDIA_IMAGES is requested; otherwise
        // READ_EXTERNAL_STORAGE.
        val permission = when {
            Config.hasT() -> Manifest.permission.READ_MEDIA_IMAGES
            else -> Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // A detached fragment returns silently. If the permission is already granted, the picker
        // opens at once; otherwise the launcher asks for it and its callback opens the picker.
        if (ContextCompat.checkSelfPermission(context ?: return, permission) == PackageManager.PERMISSION_GRANTED) pickMediaFromGalleryConfirmed()
        else requestStoragePermissionLauncher.launch(permission)
    }

    private fun pickMediaFromGalleryConfirmed() {
        // GET_CONTENT with CATEGORY_OPENABLE limits the choice to content that can be opened as a
        // stream, filtered to image MIME types.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_GALLERY_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that arrive while the fragment is detached are dropped.
        val context = context ?: return
        when (requestCode) {
            REQUEST_CAMERA -> {
                if (resultCode != Activity.RESULT_OK) return
                imageUri = FileUtils.getTempImageUri(context)
                updateImageStatus()
            }
            REQUEST_GALLERY_FILE -> {
                // A cancelled pick or an empty result keeps the current attachment.
                if (resultCode != Activity.RESULT_OK || data?.data == null) return
                imageUri = data.data
                updateImageStatus()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDataLoaded(data: FormViewModel) {
        // Only empty fields are filled, so text the user typed is not overwritten when data loads
        // again.
        if (feedbackEmailField.text.isNullOrBlank()) {
            feedbackEmailField.setText(data.customer.email)
        }
        // The mask is applied before setPhone, so the customer number is set with the current mask
        // in place.
        phoneFieldController.update(data.phoneMask)
        if (phoneFieldController.isEmptyData()) {
            phoneFieldController.setPhone(data.customer.phone)
        }
    }

    private fun sendForm() {
        // getOrNull returns null for a position outside the list, such as any position when the
        // topic list is empty.
        val selectedTopics = themeTopics.getOrNull(feedbackThemeSpinner.currentPosition)
        var phone = getPhoneFieldValue()
        val email = getEmailFieldValue()
        val message = feedbackMessageField.text.toString().trim()
        // Debug info is added only to the text that is sent; the empty-message check uses the
        // trimmed user text.
        val messageWithDebugInfo = message + " \n\n" + getDebugInfo()
        // The image is copied before validation, so the copy runs even when a check below fails.
        val (fileUri, error) = getCompressedImageUri()

        // The checks run in order and the first failure shows its message. Example: an empty phone
        // and the email "user@" (which becomes "") show the fill-phone-or-email message.
        when {
            selectedTopics == null && !feedbackThemeSpinner.adapter.isEmpty -> showSnackbar(R.string.feedback_choose_topic)
            phone.isNullOrBlank() && email.isNullOrBlank() -> showSnackbar(R.string.feedback_fill_phone_or_email)
            message.isEmpty() -> showSnackbar(R.string.feedback_message_is_required)
            error != null -> onError(MobiException(3, error.localizedMessage ?: error.message))
            else -> presenter.sendFeedbackForm(email, phone, selectedTopics, messageWithDebugInfo, fileUri)
        }
    }

    /**
     * Returns an empty string when the controller reports no data, otherwise the number with
     * non-digits removed.
     */
    private fun getPhoneFieldValue() = if (phoneFieldController.isEmptyData()) "" else phoneFieldController.getPhoneOnlyDigits()

    private fun getEmailFieldValue(): String {
        val string = feedbackEmailField.text.toString().trim()
        // An invalid address counts as no email rather than as an error.
        return if (checkEmailField(string)) string else ""
    }

    private fun checkEmailField(value: String) = Patterns.EMAIL_ADDRESS.matcher(value).matches()

    /**
     * Returns (path, null) on success, (null, null) when there is no image or no context, and
     * (null, error) when copying throws.
     */
    private fun getCompressedImageUri(): Pair<String?, Throwable?> =
        runCatching {
            // The labelled return ends runCatching with a successful null, not a failure.
            val context = context ?: return@runCatching null
            imageUri?.let { FileUtils.copyImageToTempCacheFile(it, context).path }
        }.let { Pair(it.getOrNull(), it.exceptionOrNull()) }

    /**
     * Manufacturer and model are read from Build at call time and sent in brackets after the
     * message.
     */
    private fun getDebugInfo(): String {
        return ("[version = 4.19.1 (12)"
                + ", build = "
                + "4.19.1.12.20241031-1023.0a2a31f"
                + ", device = ${Build.MANUFACTURER} ${Build.MODEL}]")
    }

    /**
     * Shows the confirmation, waits 2000 ms, then on the main thread sets RESULT_OK and leaves the
     * screen.
     */
    override fun onFormSent() {
        showSnackbar(R.string.on_feedback_sent)
        Observable.timer(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                activity?.setResult(Activity.RESULT_OK)
                // When this activity is the task root, the main screen is opened instead of
                // finishing, because finishing would close the whole task.
                if (activity?.isTaskRoot == true) {
                    activity?.startDesignMain()
                } else {
                    activity?.finish()
                }
            }
    }

    override fun getComponentName() = "feedback"

    /**
     * The variant is ignored here; each layout getter returns one fixed layout.
     */
    override fun getCanvasLayoutId(variant: String) = R.layout.component_feedback_canvas

    override fun getCardsLayoutId(variant: String) = R.layout.component_feedback_cards
}
