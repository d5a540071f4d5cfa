/*
 * Shows one instructor's profile screen: a photo pager, name, rating with review count, phone and
 * description, biography, awards, social links and action buttons, and it can return a selection
 * result to its caller. Arguments are resolved once in onCreate and views are bound in
 * onViewCreated. onScreenReady then renders the default model and asks the presenter to load data
 * for those arguments. The presenter answers through onDataLoaded, which swaps the model and
 * reruns updateViewState, so every update method recomputes visibility from the current model.
 * Click handlers read data and args at click time, so they act on whatever model is loaded at that
 * moment.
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
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.InstructorDetailsArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.InstructorDetailsResultDto
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.InstructorDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignGroupSchedule
import com.elsanor.mobifitnessdemo.ui.common.startDesignInstructorComments
import com.elsanor.mobifitnessdemo.ui.common.startDesignPersonalTraining
import com.elsanor.mobifitnessdemo.ui.common.startDesignPhotoPager
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.ui.widgets.AppCustomRatingView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.addLinks
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ImagePagerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.utils.RatingHelper
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import java.text.DecimalFormat

/**
 * Serves as the MVP view for TrainerDetailsPresenter and as the content source for sharing. Its
 * layout is picked from a variant string by the canvas and cards getters.
 */
class InstructorDetailsFragment : DesignMvpFragment<TrainerDetailsView, TrainerDetailsPresenter>(),
    TrainerDetailsView, ShareContentProvider {

    companion object {

        /**
         * These variant keys select one of three matching canvas and cards layout pairs.
         */
        private const val VARIANT_MAIN1 = "main1"
        private const val VARIANT_MAIN2 = "main2"
        private const val VARIANT_MAIN3 = "main3"

        /**
         * The screen's base argument bundle is built first and the extra bundle is merged on top,
         * so a key present in both takes the value from bundle. A null bundle leaves the base
         * bundle unchanged.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): InstructorDetailsFragment {
            return InstructorDetailsFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).apply { bundle?.let { putAll(it) } }
            }
        }
    }

    /**
     * Any unknown or empty variant falls back to layout 1 here and in getCardsLayoutId, so the
     * canvas and cards layouts always come from the same numbered pair.
     */
    override fun getCanvasLayoutId(variant: String): Int = when (variant) {
        VARIANT_MAIN1 -> R.layout.component_instructor_details_1_canvas
        VARIANT_MAIN2 -> R.layout.component_instructor_details_2_canvas
        VARIANT_MAIN3 -> R.layout.component_instructor_details_3_canvas
        else -> R.layout.component_instructor_details_1_canvas
    }

    override fun getCardsLayoutId(variant: String): Int = when (variant) {
        VARIANT_MAIN1 -> R.layout.component_instructor_details_1_cards
        VARIANT_MAIN2 -> R.layout.component_instructor_details_2_cards
        VARIANT_MAIN3 -> R.layout.component_instructor_details_3_cards
        else -> R.layout.component_instructor_details_1_cards
    }

    override fun getShareContentType(): Int = ShareContentProvider.TYPE_TRAINER

    override fun getComponentName(): String = "instructors_detail"

    /**
     * Sharing is offered only for these three targets.
     */
    override fun getAvailableShareTypes(): List<Int> = listOf(ShareManager.Type.VK, ShareManager.Type.FACEBOOK, ShareManager.Type.INSTAGRAM)

    /**
     * This is set in onCreate with clubId already resolved. Reading it before onCreate throws
     * because it is lateinit.
     */
    private lateinit var args: InstructorDetailsArgsDto

    private lateinit var instructorDetailsActionsContainer: View
    private lateinit var instructorDetailsAwardsContainer: View
    private lateinit var instructorDetailsBaseInfoContainer: View
    private lateinit var instructorDetailsBiographyContainer: View
    private lateinit var instructorDetailsDescriptionContainer: View
    private lateinit var instructorDetailsPagerView: ViewPager
    private lateinit var instructorDetailsPhotoPlaceholderView: ImageView
    private lateinit var instructorDetailsRatingContainer: View
    private lateinit var instructorDetailsSocialsContainer: View
    private lateinit var instructorDetailsSubtitleView: TextView
    private lateinit var instructorDetailsTitleView: TextView
    private lateinit var instructorDetailsGroupScheduleButton: AppMaterialButton
    private lateinit var instructorDetailsPersonalBookingButton: AppMaterialButton
    private lateinit var instructorDetailsPhoneView: AppMaterialButton
    private lateinit var instructorDetailsSelectButton: AppMaterialButton
    private lateinit var instructorDetailsProgressBar: View

    private lateinit var instructorDetailsRatingValueView: AppCustomRatingView
    private lateinit var instructorDetailsRatingTitleView: TextView
    private lateinit var instructorDetailsDescriptionView: TextView

    private lateinit var imagesAdapter: ImagePagerAdapter
    /**
     * Each social button maps to a lambda that reads its URL from data when called, not when the
     * map is built, so one map serves every model that is loaded later.
     */
    private var socialButtonMap = mapOf<View, () -> String>()

    /**
     * Starts as a default model so that updateViewState can run in onScreenReady before the
     * presenter has delivered anything.
     */
    private var data: InstructorDetailsViewModel = InstructorDetailsViewModel()

    /**
     * Prints at most two fraction digits and drops trailing zeros: 4.5 gives "4.5", 4.0 gives "4"
     * and 4.567 gives "4.57".
     */
    private val ratingValueFormat = DecimalFormat("###.##")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fall back to the account's default club when no club was passed
        val args = InstructorDetailsArgsDto(arguments)
        this.args = if (args.clubId.isBlank()) args.copy(clubId = accountPrefs.getSettings().defaultClubId) else args
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the map releases references to the destroyed view hierarchy. initViews builds a
        // new map when the view is created again.
        socialButtonMap = emptyMap()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters. initViews binds the lateinit fields and fills socialButtonMap,
        // initRecycleView needs the pager field, and initViewListeners iterates the map. Calling
        // them in another order would touch uninitialized fields or find an empty map.
        initViews(view)
        initRecycleView()
        initViewListeners()
    }

    private fun initViews(view: View) {
        instructorDetailsBaseInfoContainer = view.findViewById(R.id.instructorDetailsBaseInfoContainer)
        instructorDetailsRatingContainer = view.findViewById(R.id.instructorDetailsRatingContainer)
        instructorDetailsActionsContainer = view.findViewById(R.id.instructorDetailsActionsContainer)
        instructorDetailsDescriptionContainer = view.findViewById(R.id.instructorDetailsDescriptionContainer)
        instructorDetailsBiographyContainer = view.findViewById(R.id.instructorDetailsBiographyContainer)
        instructorDetailsAwardsContainer = view.findViewById(R.id.instructorDetailsAwardsContainer)
        instructorDetailsSocialsContainer = view.findViewById(R.id.instructorDetailsSocialsContainer)
        instructorDetailsPersonalBookingButton = view.findViewById(R.id.instructorDetailsPersonalBookingButton)
        instructorDetailsGroupScheduleButton = view.findViewById(R.id.instructorDetailsGroupScheduleButton)
        instructorDetailsPagerView = view.findViewById(R.id.instructorDetailsPagerView)
        instructorDetailsPhoneView = view.findViewById(R.id.instructorDetailsPhoneView)
        instructorDetailsSelectButton = view.findViewById(R.id.instructorDetailsSelectButton)
        instructorDetailsProgressBar = view.findViewById(R.id.instructorDetailsProgressBar)
        instructorDetailsPhotoPlaceholderView = view.findViewById(R.id.instructorDetailsPhotoPlaceholderView)
        instructorDetailsTitleView = view.findViewById(R.id.instructorDetailsTitleView)
        instructorDetailsSubtitleView = view.findViewById(R.id.instructorDetailsSubtitleView)
        instructorDetailsRatingValueView = view.findViewById(R.id.instructorDetailsRatingValueView)
        instructorDetailsRatingTitleView = view.findViewById(R.id.instructorDetailsRatingTitleView)
        instructorDetailsDescriptionView = view.findViewById(R.id.instructorDetailsDescriptionView)

        // This must run after the socials container is bound, because the buttons are looked up
        // inside that container.
        socialButtonMap = createSocialButtonMap(instructorDetailsSocialsContainer)

        instructorDetailsPersonalBookingButton.text = spellingResHelper.getString(R.string.personal_class)
        // The button uses the title of the navigation item whose action is "timetable" when that
        // title is not blank, and the generic schedule string otherwise.
        val scheduleTitle = franchisePrefs.findNavigationItemByAction("timetable").title.takeIfNotBlank()
        instructorDetailsGroupScheduleButton.text = scheduleTitle ?: spellingResHelper.getString(R.string.schedule)
    }

    private fun createSocialButtonMap(container: View): Map<View, () -> String> {
        return mapOf(
            container.findViewById<View>(R.id.instructorDetailsVkButton) to { data.vkUrl },
            container.findViewById<View>(R.id.instructorDetailsFacebookButton) to { data.facebookUrl },
            container.findViewById<View>(R.id.instructorDetailsInstagramButton) to { data.instagramUrl },
            container.findViewById<View>(R.id.instructorDetailsTwitterButton) to { data.twitterUrl },
            container.findViewById<View>(R.id.instructorDetailsTelegramButton) to { data.telegramUrl },
            container.findViewById<View>(R.id.instructorDetailsOdnoklassnikiButton) to { data.odnoklassnikiUrl },
            container.findViewById<View>(R.id.instructorDetailsWhatsAppButton) to { data.whatsAppUrl }
        )
    }

    private fun initRecycleView() {
        imagesAdapter = ImagePagerAdapter().apply {
            setScaleType(ImageView.ScaleType.FIT_CENTER)
            // Taps on a null or empty URL are ignored. Otherwise the photo pager opens with a
            // one-item list and the tapped position, which is 0 because updateHeadInfoView
            // supplies at most one photo.
            setOnSelectListener { url, position ->
                if (!url.isNullOrEmpty()) {
                    val items = listOf(url)
                    activity?.let { startDesignPhotoPager(it, items, position) }
                }
            }
        }
        instructorDetailsPagerView.setAdapter(imagesAdapter)
    }

    private fun initViewListeners() {
        // tMap() runs inside the click, so the link that opens is the URL from the model loaded at
        // that moment.
        socialButtonMap.forEach { (view, tMap) -> view.setOnClickListener { activity?.let { startWebExternal(it, tMap()) } } }
        instructorDetailsPhoneView.setOnClickListener { activity?.let { startPhoneCall(it, data.phone) } }
        instructorDetailsPersonalBookingButton.setOnClickListener { presenter.createPersonalTraining() }
        instructorDetailsGroupScheduleButton.setOnClickListener { activity?.let { startDesignGroupSchedule(it, GroupScheduleArgsDto(args.clubId, args.instructorId, data.title)) } }
        // The rating container is hidden whenever rating is 0 or less, so opening comments needs
        // both a positive rating and at least one comment.
        instructorDetailsRatingContainer.setOnClickListener { if (data.commentsCount > 0) startDesignInstructorComments(this, CommentsArgsDto(args.instructorId, args.clubId)) }
        // In select mode this hands RESULT_OK with the instructor and club ids back to the calling
        // activity and then finishes it.
        instructorDetailsSelectButton.setOnClickListener { activity?.run { setResult(Activity.RESULT_OK, InstructorDetailsResultDto(args.instructorId, args.clubId, true).toIntentData()); finish() } }
    }

    private fun updateSocialsView() {
        // Each button with a blank URL is hidden, and the container is shown only if at least one
        // button stays visible. For example, if only vkUrl is set, one button shows and the
        // container is visible.
        socialButtonMap.forEach { (view, tMap) -> view.visibility = if (tMap().isBlank()) View.GONE else View.VISIBLE }
        instructorDetailsSocialsContainer.visibility = if (socialButtonMap.isNotEmpty() && socialButtonMap.any { it.key.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // The first render uses the default model, so the progress bar follows its isLoading
        // value. setData then starts the real load, which comes back through onDataLoaded.
        updateViewState()
        presenter.setData(args)
    }

    override fun onDataLoaded(model: InstructorDetailsViewModel) {
        data = model
        updateViewState()
    }

    private fun updateViewState() {
        updateHeadInfoView()
        updateRatingView()
        updateDescriptionsView()
        updateSocialsView()
        updateActionsView()
        updateBiographyView()
        updateAwardsView()
        // The progress bar follows the model's loading flag, so it clears once a loaded model
        // reports isLoading as false.
        instructorDetailsProgressBar.visibility = if (data.isLoading) View.VISIBLE else View.GONE
        instructorDetailsSelectButton.visibility = if (args.isSelectAction) View.VISIBLE else View.GONE
    }

    private fun updateHeadInfoView() {
        // The list holds at most one photo. A blank photoUrl gives an empty list, which shows the
        // placeholder instead of the pager content.
        val items = mutableListOf<String>().apply { if (data.photoUrl.isNotBlank()) add(data.photoUrl) }
        imagesAdapter.setItems(items)
        instructorDetailsPhotoPlaceholderView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        instructorDetailsTitleView.setTextOrHide(data.title)
        instructorDetailsSubtitleView.setTextOrHide(data.subtitle)
    }

    private fun updateRatingView() {
        // The star widget receives the value produced by RatingHelper from data.rating, while the
        // title text shows data.rating formatted directly by ratingValueFormat.
        val ratingFive = RatingHelper.normalizeRatingToFive(data.rating).toFloat()
        val mainText = ratingValueFormat.format(data.rating)
        var text = mainText
        val reviewsCount = data.commentsCount
        // With 0 comments the text is just the formatted rating, for example "4.5". With 12
        // comments the plural text is appended after three spaces in parentheses, as in "4.5
        // (…)".
        val reviewsText = if (reviewsCount > 0) resources.getQuantityString(R.plurals.reviews, reviewsCount, reviewsCount) ?: "" else ""
        if (reviewsText.isNotBlank()) text = "$text   ($reviewsText)"
        // A rating of 0 or less hides the whole rating block, including its click target for
        // comments.
        instructorDetailsRatingContainer.visibility = if (data.rating > 0) View.VISIBLE else View.GONE
        instructorDetailsRatingValueView.setValue(5, RatingHelper.getRoundedToHalf(ratingFive))
        instructorDetailsRatingTitleView.text = text
    }

    private fun updateActionsView() {
        instructorDetailsPersonalBookingButton.visibility = if (data.canTrainPersonally) View.VISIBLE else View.GONE
        instructorDetailsGroupScheduleButton.visibility = if (data.canTrainGroups) View.VISIBLE else View.GONE
        // In select mode the actions container is always hidden. Otherwise it shows when at least
        // one of the two booking buttons is visible.
        val hasActions = if (!args.isSelectAction) instructorDetailsPersonalBookingButton.visibility == View.VISIBLE || instructorDetailsGroupScheduleButton.visibility == View.VISIBLE else false
        instructorDetailsActionsContainer.visibility = if (hasActions) View.VISIBLE else View.GONE
    }

    private fun updateDescriptionsView() {
        instructorDetailsPhoneView.setTextOrHide(data.phone)
        // Links are applied to the description after its text is set. The container below stays
        // visible if either the description or the phone is visible.
        instructorDetailsDescriptionView.let { it.setTextOrHide(data.description).addLinks() }
        instructorDetailsDescriptionContainer.visibility = if (instructorDetailsDescriptionView.isVisible || instructorDetailsPhoneView.isVisible) View.VISIBLE else View.GONE
    }

    private fun updateAwardsView() {
        // The container and its text view are toggled together, so an empty awards value hides the
        // whole section.
        instructorDetailsAwardsContainer.visibility = if (data.awards.isNotEmpty()) View.VISIBLE else View.GONE
        instructorDetailsAwardsContainer.findViewById<TextView>(R.id.instructorDetailsAwardsView).setTextOrHide(data.awards)
    }

    private fun updateBiographyView() {
        // This follows the same pattern as the awards section: an empty biography hides the
        // container.
        instructorDetailsBiographyContainer.visibility = if (data.biography.isNotEmpty()) View.VISIBLE else View.GONE
        instructorDetailsBiographyContainer.findViewById<TextView>(R.id.instructorDetailsBiographyView).setTextOrHide(data.biography)
    }

    /**
     * This is reached through TrainerDetailsView. It does nothing if the fragment is no longer
     * attached to an activity.
     */
    override fun startPersonalTrainingScreen() {
        activity?.let { startDesignPersonalTraining(it) }
    }

    /**
     * The content is built from the current model, so sharing before loading finishes carries the
     * default model's URL values.
     */
    override fun getShareContent(): Any {
        return ShareContentProvider.TrainerContent(data.twitterUrl, data.vkUrl, data.instagramUrl, data.facebookUrl, data.telegramUrl, data.odnoklassnikiUrl, data.whatsAppUrl)
    }
}
