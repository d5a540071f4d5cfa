/*
 * Shows one staff member's profile (photo pager, name, position, description, rating and social
 * links) and offers either a confirm action or a booking action, depending on the launch
 * arguments. Arguments built by the companion's with and newInstance are read back through the
 * getters. onScreenReady asks the presenter for data, and onDataLoaded fills the views. Confirming
 * ends in onSelected, which returns the staff id to the calling activity and finishes it. Booking
 * ends in onRecordPrepared, which opens the salon record screen for the club id.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordStaffDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordStaffDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecord
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonStaffComments
import com.elsanor.mobifitnessdemo.ui.widgets.AppCustomRatingView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppShareButton
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ImagePagerAdapter
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import com.elsanor.mobifitnessdemo.utils.RatingHelper
import java.text.DecimalFormat

class SalonRecordStaffDetailsFragment : DesignMvpFragment<SalonRecordStaffDetailsView, SalonRecordStaffDetailsPresenter>(), SalonRecordStaffDetailsView {

    private lateinit var salonRecordStaffDetailsConfirmButton: AppMaterialButton
    private lateinit var salonRecordStaffDetailsBookingButton: AppMaterialButton

    private lateinit var salonRecordStaffDetailsRatingContainer: LinearLayout
    private lateinit var salonRecordStaffDetailsPhotoViewPager: ViewPager
    private lateinit var salonRecordStaffDetailsPhotoPlaceholderView: AppCompatImageView
    private lateinit var salonRecordStaffDetailsNameView: TextView
    private lateinit var salonRecordStaffDetailsPositionView: TextView
    private lateinit var salonRecordStaffDetailsDescriptionContainer: View
    private lateinit var salonRecordStaffDetailsDescriptionView: TextView
    private lateinit var salonRecordStaffDetailsRatingValueView: AppCustomRatingView
    private lateinit var salonRecordStaffDetailsRatingTitleView: TextView
    private lateinit var salonRecordStaffDetailsCommentsCountView: TextView

    private lateinit var salonRecordStaffDetailsSocialsContainer: View
    private lateinit var salonRecordStaffDetailsVkButton: AppShareButton
    private lateinit var salonRecordStaffDetailsFacebookButton: AppShareButton
    private lateinit var salonRecordStaffDetailsInstagramButton: AppShareButton
    private lateinit var salonRecordStaffDetailsTwitterButton: AppShareButton

    private lateinit var photoPagerAdapter: ImagePagerAdapter

    /**
     * These getters re-read the fragment arguments on every access instead of caching them.
     * Missing arguments yield false or null.
     */
    override val isActionSelect: Boolean get() = arguments?.getBoolean(EXTRA_IS_SELECT, false) ?: false
    override val clubId: String? get() = arguments?.getString(EXTRA_CLUB_ID)
    override val staffId: String? get() = arguments?.getString(EXTRA_STAFF_ID)

    /**
     * Keeps at most one fractional digit and drops a trailing zero, so 4.56 becomes "4.6" and 5.0
     * becomes "5".
     */
    private val numberFormat = DecimalFormat("###.#")

    /**
     * The view lookups must run first, because every later step, including initViewPager, uses
     * these lateinit fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        salonRecordStaffDetailsConfirmButton = view.findViewById(R.id.salonRecordStaffDetailsConfirmButton)
        salonRecordStaffDetailsBookingButton = view.findViewById(R.id.salonRecordStaffDetailsBookingButton)

        salonRecordStaffDetailsRatingContainer = view.findViewById(R.id.salonRecordStaffDetailsRatingContainer)

        salonRecordStaffDetailsPhotoViewPager = view.findViewById(R.id.salonRecordStaffDetailsPhotoViewPager)
        salonRecordStaffDetailsPhotoPlaceholderView = view.findViewById(R.id.salonRecordStaffDetailsPhotoPlaceholderView)
        salonRecordStaffDetailsNameView = view.findViewById(R.id.salonRecordStaffDetailsNameView)
        salonRecordStaffDetailsPositionView = view.findViewById(R.id.salonRecordStaffDetailsPositionView)
        salonRecordStaffDetailsDescriptionContainer = view.findViewById(R.id.salonRecordStaffDetailsDescriptionContainer)
        salonRecordStaffDetailsDescriptionView = view.findViewById(R.id.salonRecordStaffDetailsDescriptionView)
        salonRecordStaffDetailsRatingValueView = view.findViewById(R.id.salonRecordStaffDetailsRatingValueView)
        salonRecordStaffDetailsRatingTitleView = view.findViewById(R.id.salonRecordStaffDetailsRatingTitleView)
        salonRecordStaffDetailsCommentsCountView = view.findViewById(R.id.salonRecordStaffDetailsCommentsCountView)

        salonRecordStaffDetailsSocialsContainer = view.findViewById(R.id.salonRecordStaffDetailsSocialsContainer)
        salonRecordStaffDetailsVkButton = view.findViewById(R.id.salonRecordStaffDetailsVkButton)
        salonRecordStaffDetailsFacebookButton = view.findViewById(R.id.salonRecordStaffDetailsFacebookButton)
        salonRecordStaffDetailsInstagramButton = view.findViewById(R.id.salonRecordStaffDetailsInstagramButton)
        salonRecordStaffDetailsTwitterButton = view.findViewById(R.id.salonRecordStaffDetailsTwitterButton)

        initViewPager()

        // This local shadows the staffId property. An absent id becomes an empty string, so a
        // missing or blank id hides both action buttons.
        val staffId = staffId ?: ""
        val hasStaffId = staffId.isNotBlank()

        // With a usable staff id, exactly one of the confirm and booking buttons is shown, chosen
        // by isActionSelect.
        val isConfirmVisible = hasStaffId && isActionSelect
        salonRecordStaffDetailsConfirmButton.visibility = if (isConfirmVisible) View.VISIBLE else View.GONE
        salonRecordStaffDetailsConfirmButton.setOnClickListener { onConfirmButtonClicked() }

        val isBookingVisible = hasStaffId && !isActionSelect
        salonRecordStaffDetailsBookingButton.visibility = if (isBookingVisible) View.VISIBLE else View.GONE
        salonRecordStaffDetailsBookingButton.setOnClickListener { onBookingButtonClicked() }

        // This passes the local value, which may be an empty string when no id was supplied.
        salonRecordStaffDetailsRatingContainer.setOnClickListener { startDesignSalonStaffComments(this, staffId) }
    }

    private fun initViewPager() {
        photoPagerAdapter = ImagePagerAdapter()
        // FIT_CENTER shows each whole photo inside the pager page without cropping.
        photoPagerAdapter.setScaleType(ImageView.ScaleType.FIT_CENTER)
        salonRecordStaffDetailsPhotoViewPager.adapter = photoPagerAdapter
    }

    /**
     * The presenter handles the choice. The finishing step is done in onSelected.
     */
    private fun onConfirmButtonClicked() {
        presenter.select()
    }

    /**
     * The follow-up navigation is done in onRecordPrepared.
     */
    private fun onBookingButtonClicked() {
        presenter.prepareForRecord()
    }

    /**
     * Data is requested only once the screen reports it is ready, not in onViewCreated.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        presenter.getData()
    }

    override fun onDataLoaded(data: SalonRecordViewModel.Staff) {
        photoPagerAdapter.setItems(data.images)
        // The placeholder shows only when the image list is empty, so it and the photos never
        // appear together.
        salonRecordStaffDetailsPhotoPlaceholderView.visibility = if (data.images.isEmpty()) View.VISIBLE else View.GONE

        salonRecordStaffDetailsNameView.text = data.name
        salonRecordStaffDetailsPositionView.setTextOrHide(data.position)
        // A blank description hides its whole container, although the text is still assigned.
        salonRecordStaffDetailsDescriptionContainer.visibility = if (data.description.isBlank()) View.GONE else View.VISIBLE
        salonRecordStaffDetailsDescriptionView.text = data.description
        updateRatingView(data.rating, data.commentsCount)
        updateSocials(data)
    }

    private fun updateRatingView(rating: Number, commentsCount: Number) {
        // Converting to Float lets any Number type be compared. Zero or negative values count as
        // absent.
        val hasRating = rating.toFloat() > 0
        val hasCommentsCount = commentsCount.toFloat() > 0
        val isVisible = hasRating || hasCommentsCount

        salonRecordStaffDetailsRatingContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
        // A disabled view does not deliver clicks, so the comments screen opens only when there is
        // at least one comment.
        salonRecordStaffDetailsRatingContainer.isEnabled = hasCommentsCount

        salonRecordStaffDetailsRatingValueView.visibility = if (hasRating) View.VISIBLE else View.GONE
        salonRecordStaffDetailsRatingTitleView.visibility = if (hasRating) View.VISIBLE else View.GONE
        salonRecordStaffDetailsCommentsCountView.visibility = if (hasCommentsCount) View.VISIBLE else View.GONE

        // The child visibilities above are already set, so a rating of zero with zero comments
        // leaves everything hidden.
        if (!isVisible) return

        // The star value goes through RatingHelper using the club's rating system type and is
        // rounded by getRoundedToHalf. The title text instead formats the raw rating.
        val ratingSystem = franchisePrefs.ratingSystem.type
        val maxRating = RatingHelper.normalizeRatingToFive(rating, ratingSystem)
        val ratingText = numberFormat.format(rating.toFloat())

        salonRecordStaffDetailsRatingValueView.setValue(5, RatingHelper.getRoundedToHalf(maxRating))
        salonRecordStaffDetailsRatingTitleView.text = ratingText
        // The count picks its plural form, for example the form for 3. It is wrapped in
        // parentheses only when the rating number is shown beside it.
        salonRecordStaffDetailsCommentsCountView.text =
            commentsCount.toInt().let { resources.getQuantityString(R.plurals.reviews, it, it) }
                .let { if (hasRating) "($it)" else it }
    }

    private fun updateSocials(data: SalonRecordViewModel.Staff) {
        // Each social button is paired with its link, so visibility and click handling are driven
        // by one loop.
        val socials = listOf(
            salonRecordStaffDetailsVkButton to data.socialVk,
            salonRecordStaffDetailsFacebookButton to data.socialFb,
            salonRecordStaffDetailsInstagramButton to data.socialInstagram,
            salonRecordStaffDetailsTwitterButton to ""
        )
        socials.forEach { (button, url) ->
            button.visibility = if (!url.isNullOrBlank()) View.VISIBLE else View.GONE
            // The listener is attached even to hidden buttons, which never receive taps.
            button.setOnClickListener { IntentUtils.openUrl(context, url) }
        }
        // This must run after the loop, because it reads the visibilities the loop just set. The
        // container hides when no button is visible.
        salonRecordStaffDetailsSocialsContainer.visibility =
            if (socials.any { it.first.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
    }

    override fun onSelected() {
        // If the fragment is detached there is no activity, and nothing happens.
        activity?.let {
            // The id is stored under the caller-supplied result key, or under "data" when none was
            // given.
            val resultIntent = Intent().putExtra(getArgResultKey(), staffId)
            it.setResult(Activity.RESULT_OK, resultIntent)
            it.finish()
        }
    }

    override fun onRecordPrepared() {
        // A null clubId is passed through unchanged.
        activity?.let { startDesignSalonRecord(it, clubId) }
    }

    /**
     * A missing key, or one stored as null, falls back to DEFAULT_RESULT_KEY.
     */
    private fun getArgResultKey() = arguments?.getString(EXTRA_RESULT_KEY) ?: DEFAULT_RESULT_KEY

    companion object {
        /**
         * Builds the arguments that the property getters read back. Null clubId and resultKey are
         * stored as null entries, which read back as null.
         */
        fun with(
            bundle: Bundle? = null,
            staffId: String,
            clubId: String? = null,
            isSelect: Boolean = false,
            resultKey: String? = null
        ): Bundle {
            // A supplied bundle is modified in place and returned. It is not copied.
            return (bundle ?: Bundle()).also {
                it.putString(EXTRA_CLUB_ID, clubId)
                it.putString(EXTRA_STAFF_ID, staffId)
                it.putBoolean(EXTRA_IS_SELECT, isSelect)
                it.putString(EXTRA_RESULT_KEY, resultKey)
            }
        }

        /**
         * The screen bundle from DesignFragment.getArgBundle comes first. putAll then copies the
         * caller's entries over it, so a duplicate key takes the caller's value.
         */
        fun newInstance(screen: String, bundle: Bundle? = null) =
            SalonRecordStaffDetailsFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).also {
                    if (bundle != null) it.putAll(bundle)
                }
            }

        /**
         * The same keys are used when writing in with and when reading in the getters.
         */
        private const val EXTRA_CLUB_ID = "extra_club_id"
        private const val EXTRA_STAFF_ID = "extra_staff_id"
        private const val EXTRA_RESULT_KEY = "extra_result_key"
        private const val DEFAULT_RESULT_KEY = "data"
        private const val EXTRA_IS_SELECT = "extra_action_select"
    }

    /**
     * The variant parameter is ignored: every variant uses the same cards layout and the same
     * canvas layout.
     */
    override fun getComponentName(): String = "salon_booking_staff_detail"

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_salon_record_staff_details_cards

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_salon_record_staff_details_canvas
}
