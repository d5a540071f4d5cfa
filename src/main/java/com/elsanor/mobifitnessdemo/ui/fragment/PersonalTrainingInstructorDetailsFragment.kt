/*
 * Shows one personal-training instructor's details: a cover photo pager, name and role, a star
 * rating with review count, a description, social links and a select button. onViewCreated binds
 * the views and wires listeners once, then onScreenReady hands the id argument to the presenter.
 * Instructor snapshots arrive through onDataChanged, and each one replaces the stored model that
 * the click listeners read when tapped, so clicks act on the latest snapshot. A successful
 * selection reported through onSelected closes the hosting activity with RESULT_OK.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.model.dto.CommentsArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingInstructorDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingInstructorDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel.Instructor
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignInstructorComments
import com.elsanor.mobifitnessdemo.ui.common.startDesignPhotoPager
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.ui.widgets.AppCustomRatingView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ImagePagerAdapter
import com.elsanor.mobifitnessdemo.utils.RatingHelper
import java.text.DecimalFormat

class PersonalTrainingInstructorDetailsFragment
    : DesignMvpFragment<PersonalTrainingInstructorDetailsView, PersonalTrainingInstructorDetailsPresenter>(),
    PersonalTrainingInstructorDetailsView {

    companion object {

        /**
         * Key read in onScreenReady; the bundle given to newInstance must carry the instructor id
         * as a String under this key, or no data is ever requested.
         */
        private const val ARG_ID = "id"

        /**
         * Starts from the screen argument bundle and merges the optional bundle into it; putAll
         * overwrites any key both bundles share, so the caller's values win.
         */
        fun newInstance(screen: String, bundle: Bundle? = null) =
                PersonalTrainingInstructorDetailsFragment().apply {
                    arguments = DesignFragment.getArgBundle(screen).also {
                        if (bundle != null) it.putAll(bundle)
                    }
                }
    }

    override fun getComponentName(): String = "personal_training_instructors_detail"
    // The variant only picks between the canvas and cards layouts; both are expected to contain
    // every id bound in onViewCreated.
    override fun getCanvasLayoutId(variant: String) = R.layout.component_personal_training_instructor_details
    override fun getCardsLayoutId(variant: String) = R.layout.component_personal_training_instructor_details_cards

    private lateinit var socialContainer: View
    private lateinit var descriptionContainer: View
    private lateinit var ratingContainer: View
    private lateinit var personalTrainingInstructorCover: ViewPager
    private lateinit var personalTrainingInstructorSelectButton: AppMaterialButton
    private lateinit var personalTrainingInstructorVkButton: AppMaterialButton
    private lateinit var personalTrainingInstructorFacebookButton: AppMaterialButton
    private lateinit var personalTrainingInstructorInstagramButton: AppMaterialButton
    private lateinit var personalTrainingInstructorTwitterButton: AppMaterialButton
    private lateinit var personalTrainingInstructorDescription: TextView
    private lateinit var personalTrainingInstructorLoadingView: View
    private lateinit var personalTrainingInstructorCoverPlaceholderView: ImageView
    private lateinit var personalTrainingInstructorName: TextView
    private lateinit var personalTrainingInstructorRole: TextView
    private lateinit var personalTrainingInstructorRatingValueView: AppCustomRatingView
    private lateinit var personalTrainingInstructorRatingTitleView: TextView
    private lateinit var imagesAdapter: ImagePagerAdapter

    // Starts as EMPTY so listeners tapped before the first onDataChanged read a non-null model
    // instead of failing.
    private var model: Instructor = Instructor.EMPTY

    // Prints at most two fraction digits and drops trailing zeros, e.g. 4.567 gives "4.57" and 5.0
    // gives "5"; the decimal separator follows the default locale.
    private val ratingValueFormat = DecimalFormat("###.##")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        socialContainer = view.findViewById(R.id.personalTrainingInstructorSocialsContainer)
        descriptionContainer = view.findViewById(R.id.personalTrainingInstructorDescriptionContainer)
        ratingContainer = view.findViewById(R.id.personalTrainingInstructorRatingContainer)
        personalTrainingInstructorCover = view.findViewById(R.id.personalTrainingInstructorCover)
        personalTrainingInstructorSelectButton = view.findViewById(R.id.personalTrainingInstructorSelectButton)
        personalTrainingInstructorVkButton = view.findViewById(R.id.personalTrainingInstructorVkButton)
        personalTrainingInstructorFacebookButton = view.findViewById(R.id.personalTrainingInstructorFacebookButton)
        personalTrainingInstructorInstagramButton = view.findViewById(R.id.personalTrainingInstructorInstagramButton)
        personalTrainingInstructorTwitterButton = view.findViewById(R.id.personalTrainingInstructorTwitterButton)
        personalTrainingInstructorDescription = view.findViewById(R.id.personalTrainingInstructorDescription)
        personalTrainingInstructorLoadingView = view.findViewById(R.id.personalTrainingInstructorLoadingView)
        personalTrainingInstructorCoverPlaceholderView =
                view.findViewById(R.id.personalTrainingInstructorCoverPlaceholderView)
        personalTrainingInstructorName = view.findViewById(R.id.personalTrainingInstructorName)
        personalTrainingInstructorRole = view.findViewById(R.id.personalTrainingInstructorRole)
        personalTrainingInstructorRatingValueView = view.findViewById(R.id.personalTrainingInstructorRatingValueView)
        personalTrainingInstructorRatingTitleView = view.findViewById(R.id.personalTrainingInstructorRatingTitleView)

        // Must run before any onDataChanged, because updateHeadInfoView writes imagesAdapter.items
        // and the lateinit adapter would otherwise throw.
        initPhotoViewPager()
        initViewListeners()
    }

    private fun initPhotoViewPager() {
        imagesAdapter = ImagePagerAdapter().apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // A tap opens the full-screen pager with only the tapped path; updateHeadInfoView supplies
        // at most one item, so that list and the adapter position line up. Null or empty paths and
        // a detached fragment are ignored.
        imagesAdapter.setOnSelectListener { path, position ->
            if (path.isNullOrEmpty()) return@setOnSelectListener
            val paths = listOf(path)
            startDesignPhotoPager(
                    activity ?: return@setOnSelectListener,
                    paths,
                    position
            )
        }
        personalTrainingInstructorCover.adapter = imagesAdapter
    }

    private fun initViewListeners() {
        // Comments open only when the instructor has at least one; model id and clubId identify
        // whose comments to show.
        ratingContainer.setOnClickListener {
            if (model.commentsCount > 0) {
                startDesignInstructorComments(
                        this,
                        CommentsArgsDto(
                                model.id,
                                model.clubId
                        )
                )
            }
        }
        personalTrainingInstructorSelectButton.setOnClickListener {
            // The outcome comes back through onSelected, not through this listener.
            presenter.selectTrainer()
        }
        personalTrainingInstructorVkButton.setOnClickListener {
            // activity is null once the fragment is detached, in which case the tap does nothing;
            // each social button reads its link from the current model.
            activity?.let { startWebExternal(it, model.socialVk) }
        }
        personalTrainingInstructorFacebookButton.setOnClickListener {
            activity?.let { startWebExternal(it, model.socialFacebook) }
        }
        personalTrainingInstructorInstagramButton.setOnClickListener {
            activity?.let { startWebExternal(it, model.socialInstagram) }
        }
        personalTrainingInstructorTwitterButton.setOnClickListener {
            activity?.let { startWebExternal(it, model.socialTwitter) }
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Without an id argument nothing is requested and the screen keeps the EMPTY model.
        arguments?.getString(ARG_ID)?.let { presenter.setData(it) }
    }

    override fun onDataChanged(data: Instructor) {
        // Stored first because the update helpers below read model rather than data.
        model = data

        updateHeadInfoView()
        updateRatingView()
        updateSocials()

        descriptionContainer.isVisible = data.description.isNotBlank()
        personalTrainingInstructorDescription.text = data.description
        personalTrainingInstructorLoadingView.isVisible = data.isLoading
        // Hidden while loading, so a selection cannot start until the data has settled.
        personalTrainingInstructorSelectButton.isVisible = data.isSelectAllowed && !data.isLoading
    }

    private fun updateHeadInfoView() {
        // A blank thumbnail yields an empty list, which shows the placeholder image in place of
        // the pager content.
        val paths = if (model.thumbnail.isBlank()) emptyList() else listOf(model.thumbnail)
        imagesAdapter.items = paths
        personalTrainingInstructorCoverPlaceholderView.isVisible = paths.isEmpty()
        personalTrainingInstructorName.text = model.title
        personalTrainingInstructorRole.setTextOrHide(model.role)
    }

    private fun updateRatingView() {
        // The normalized value drives the stars and the container visibility, while the text shows
        // the raw model.rating.
        val rating = RatingHelper.normalizeRatingToFive(model.rating).toFloat()
        var ratingString = ratingValueFormat.format(model.rating)
        val commentsCount = model.commentsCount.toInt()
        val termString = if (commentsCount > 0) {
            // With 3 comments and a raw rating of 4.5 the title becomes "4.5  (" plus the plural
            // phrase for 3 plus ")"; with no comments it is just "4.5".
            resources.getQuantityString(R.plurals.reviews, commentsCount, commentsCount) ?: ""
        } else ""
        if (termString.isNotBlank()) ratingString = "$ratingString  ($termString)"

        // Hidden whenever the normalized rating is zero or below, whatever the comment count.
        ratingContainer.isVisible = rating > 0

        // Draws five stars filled to the rating rounded by RatingHelper to a half step.
        personalTrainingInstructorRatingValueView.setValue(5, RatingHelper.getRoundedToHalf(rating))
        personalTrainingInstructorRatingTitleView.text = ratingString
    }

    private fun updateSocials() {
        // The container follows isSocialEnabled alone, while each button follows its own link, so
        // an enabled container whose links are all blank shows no buttons.
        socialContainer.isVisible = model.isSocialEnabled
        personalTrainingInstructorVkButton.isVisible = model.socialVk.isNotBlank()
        personalTrainingInstructorFacebookButton.isVisible = model.socialFacebook.isNotBlank()
        personalTrainingInstructorInstagramButton.isVisible = model.socialInstagram.isNotBlank()
        personalTrainingInstructorTwitterButton.isVisible = model.socialTwitter.isNotBlank()
    }

    override fun onSelected() {
        // Both calls are skipped when the fragment has no activity.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }
}
