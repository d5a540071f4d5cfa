/*
 * Shows one schedule entry and lets the user act on it: mark it as a favorite, add it to the
 * device calendar, reserve or cancel a place, join or leave a waiting list, set a reminder, and
 * choose which linked customer an action is for. Arguments are read once in onCreate and views are
 * bound and wired in onViewCreated. Loading starts when the base class reports the screen ready,
 * by handing the arguments to the presenter. The presenter answers through onDataLoaded, which
 * replaces the single model field and re-runs updateViewState, so the visibility and text of every
 * block are recomputed from that one model. User actions go to the presenter, and its results come
 * back through the view callbacks near the end, which navigate or show snackbars; the same model
 * also feeds the share content and the customer list adapter.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.model.dto.ScheduleItemArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleItemPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleItemView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startCalendarEvent
import com.elsanor.mobifitnessdemo.ui.common.startDesignAuth
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubBooking
import com.elsanor.mobifitnessdemo.ui.common.startDesignCourseDetails
import com.elsanor.mobifitnessdemo.ui.common.startDesignInstructorDetails
import com.elsanor.mobifitnessdemo.ui.common.startDesignMySchedule
import com.elsanor.mobifitnessdemo.ui.common.startDesignPhotoPager
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppDivider
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppPagerIndicator
import com.elsanor.mobifitnessdemo.ui.widgets.DrawableProcessor
import com.elsanor.mobifitnessdemo.ui.widgets.FirstItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ImagePagerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import com.elsanor.mobifitnessdemo.utils.LinkifyUtils
import com.elsanor.mobifitnessdemo.utils.ScheduleUtils
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import com.elsanor.mobifitnessdemo.utils.share.ShareManager
import com.elsanor.mobifitnessdemo.views.SpaceItemDecoration
import javax.inject.Inject

/**
 * Besides being the screen's MVP view, it receives the cancel-reservation dialog's answers and
 * supplies content for sharing this entry.
 */
class ScheduleItemFragment :
    DesignMvpFragment<ScheduleItemView, ScheduleItemPresenter>(), ScheduleItemView,
    AlertDialogFragment.AlertDialogListener, ShareContentProvider {

    companion object {

        /**
         * Request code handed to the cancel-reservation dialog; onPositiveButtonClicked compares
         * against it to recognise that dialog's confirmation.
         */
        private const val DIALOG_CANCEL_RESERVE = 1

        /**
         * Starts from the base arguments for screen and copies every entry of bundle on top, so a
         * key present in both ends with the value from bundle; a null bundle adds nothing.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): ScheduleItemFragment {
            return ScheduleItemFragment().apply {
                arguments = getArgBundle(screen).apply {
                    bundle?.let {
                        this.putAll(it)
                    }
                }
            }
        }
    }

    /**
     * Read in onCreate for the fallback club id, so injection must be complete before onCreate
     * reaches that line; reading an unassigned lateinit throws.
     */
    @Inject
    lateinit var clubPrefs: ClubPrefs

    //region Views
    private lateinit var scheduleItemActionButtonsContainer: View
    /**
     * Bound once in initViews; every update and listener method touches these directly, so nothing
     * may run before initViews.
     */
    private lateinit var scheduleItemLoadingView: View
    private lateinit var scheduleItemErrorContainer: View
    private lateinit var scheduleItemEmptyContainer: View
    private lateinit var scheduleItemQuickInfoContainer: View
    private lateinit var scheduleItemChangesContainer: View
    private lateinit var scheduleItemVideoPreviewContainer: View
    private lateinit var scheduleItemWorkoutDescriptionContainer: View
    private lateinit var scheduleItemLabelsContainer: View
    private lateinit var scheduleItemTrainersContainer: View
    private lateinit var scheduleItemReserveContainer: View
    private lateinit var scheduleItemPicturesContainer: View
    private lateinit var scheduleItemRetryButton: Button
    private lateinit var scheduleItemToFavoritesButton: AppMaterialButton
    private lateinit var scheduleItemToCalendarButton: AppMaterialButton
    private lateinit var scheduleItemCancelReserveButton: Button
    private lateinit var scheduleItemErrorView: TextView
    private lateinit var scheduleItemRemindButton: Button
    private lateinit var scheduleItemWaitingListRecordButton: Button
    private lateinit var scheduleItemWaitingListCancelButton: Button
    private lateinit var scheduleItemContinueReserveButton: Button
    private lateinit var scheduleItemReserveButton: Button
    private lateinit var scheduleItemCommentField: EditText
    private lateinit var scheduleItemGoToCourseView: LinearLayout
    private lateinit var scheduleItemAccountRelativesRecycleView: RecyclerView
    private lateinit var scheduleItemColorView: AppIconView
    private lateinit var scheduleItemWorkoutView: TextView
    private lateinit var scheduleItemLabelNewView: TextView
    private lateinit var scheduleItemTimeView: TextView
    private lateinit var scheduleItemRoomView: TextView
    private lateinit var scheduleItemLevelView: TextView
    private lateinit var scheduleItemAgeView: TextView
    private lateinit var scheduleItemQuickInfoInnerDivider: AppDivider
    private lateinit var scheduleItemChangesHeaderView: TextView
    private lateinit var scheduleItemChangesBodyView: TextView
    private lateinit var scheduleItemPriceView: TextView
    private lateinit var scheduleItemNoAvailableSlotsIconView: AppIconView
    private lateinit var scheduleItemNoAvailableSlotsView: TextView
    private lateinit var scheduleItemAvailableSlotsView: TextView
    private lateinit var scheduleItemPreEntryHookView: TextView
    private lateinit var scheduleItemWaitingListRecordedIconView: AppIconView
    private lateinit var scheduleItemWaitingListAvailableView: TextView
    private lateinit var scheduleItemWaitingListReservedLabelView: TextView
    private lateinit var scheduleItemWaitingListRecordedMessageView: TextView
    private lateinit var scheduleItemPreEntryStartsAtView: TextView
    private lateinit var scheduleItemPreEntryReservedIconView: AppIconView
    private lateinit var scheduleItemPreEntryReservedView: TextView
    private lateinit var scheduleItemPreEntryTemporarilyReservedView: TextView
    private lateinit var scheduleItemPreEntryCancellationLostView: TextView
    private lateinit var scheduleItemPreEntryEndedView: TextView
    private lateinit var scheduleItemTrainerListLayout: LinearLayout
    private lateinit var scheduleItemVideoPreviewView: ImageView
    private lateinit var scheduleItemWorkoutGroupContainer: View
    private lateinit var scheduleItemWorkoutDescriptionView: TextView
    private lateinit var scheduleItemWorkoutGroupView: TextView
    private lateinit var scheduleItemPhotoViewPager: ViewPager
    private lateinit var scheduleItemIndicatorView: AppPagerIndicator
    /**
     * Created in initPhotoSlider and refilled with the model's pictures by
     * updateWorkoutPicturesBlockState on every redraw.
     */
    private lateinit var imagePagerAdapter: ImagePagerAdapter

    /**
     * One constraint group per label flag, shown and hidden as a whole by updateLabelsBlockState.
     */
    private lateinit var scheduleItemPopularGroup: Group
    private lateinit var scheduleItemCommercialGroup: Group
    private lateinit var scheduleItemReserveOnlyGroup: Group
    private lateinit var scheduleItemFreeTrialGroup: Group

    //endregion
    private lateinit var args: ScheduleItemArgsDto
    /**
     * Starts as an empty default instance so that updateViewState can run in onViewCreated before
     * any data arrives; onDataLoaded replaces it entirely.
     */
    private var model = ScheduleItemDetailsViewModel()

    /**
     * Stays null until onViewCreated tints it; trainer rows use it as both the loading and the
     * error image for avatars.
     */
    private var trainerPhotoPlaceholder: Drawable? = null

    //region MvpFragment methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)

        // Example: arguments whose clubId is blank become a copy whose clubId is the stored club
        // id as text; a non-blank clubId is kept. args feeds every load and the instructor
        // screen's club id.
        args = ScheduleItemArgsDto(arguments).run {
            if (clubId.isNotBlank()) this else copy(clubId = clubPrefs.id.toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built before the first render, because trainer rows created during updateViewState
        // capture this drawable.
        trainerPhotoPlaceholder = DrawableProcessor(requireContext())
            .getDrawableWithTint(R.drawable.ic_human_photo_outline_black_40dp, palette.icon)
        // Order matters: views are bound, then listeners attached, then the customer adapter
        // installed, and only then the first render, which reads every bound view.
        initViews(view)
        initViewsListeners()
        initCustomersRecyclerView()
        // First render uses the empty default model, so the blocks show that state until
        // onDataLoaded delivers real data.
        updateViewState()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Each call hands the same args to the presenter again; the retry button reuses this path.
        loadData()
    }

    private fun initViews(view: View) {
        scheduleItemLoadingView = view.findViewById(R.id.scheduleItemLoadingView)
        scheduleItemErrorContainer = view.findViewById(R.id.scheduleItemErrorContainer)
        scheduleItemEmptyContainer = view.findViewById(R.id.scheduleItemEmptyContainer)
        scheduleItemQuickInfoContainer = view.findViewById(R.id.scheduleItemQuickInfoContainer)
        scheduleItemChangesContainer = view.findViewById(R.id.scheduleItemChangesContainer)
        scheduleItemActionButtonsContainer = view.findViewById(R.id.scheduleItemActionButtonsContainer)
        scheduleItemVideoPreviewContainer = view.findViewById(R.id.scheduleItemVideoPreviewContainer)
        scheduleItemWorkoutGroupContainer = view.findViewById(R.id.scheduleItemWorkoutGroupContainer)
        scheduleItemWorkoutDescriptionContainer = view.findViewById(R.id.scheduleItemWorkoutDescriptionContainer)
        scheduleItemLabelsContainer = view.findViewById(R.id.scheduleItemLabelsContainer)
        scheduleItemTrainersContainer = view.findViewById(R.id.scheduleItemTrainersContainer)
        scheduleItemReserveContainer = view.findViewById(R.id.scheduleItemReserveContainer)
        scheduleItemPicturesContainer = view.findViewById(R.id.scheduleItemPicturesContainer)
        scheduleItemIndicatorView = view.findViewById(R.id.scheduleItemIndicatorView)
        scheduleItemPhotoViewPager = view.findViewById(R.id.scheduleItemPhotoViewPager)
        scheduleItemVideoPreviewView = view.findViewById(R.id.scheduleItemVideoPreviewView)
        scheduleItemRetryButton = view.findViewById(R.id.scheduleItemRetryButton)
        scheduleItemToFavoritesButton = view.findViewById(R.id.scheduleItemToFavoritesButton)
        scheduleItemToCalendarButton = view.findViewById(R.id.scheduleItemToCalendarButton)
        scheduleItemCancelReserveButton = view.findViewById(R.id.scheduleItemCancelReserveButton)
        scheduleItemRemindButton = view.findViewById(R.id.scheduleItemRemindButton)
        scheduleItemWaitingListRecordButton = view.findViewById(R.id.scheduleItemWaitingListRecordButton)
        scheduleItemWaitingListCancelButton = view.findViewById(R.id.scheduleItemWaitingListCancelButton)
        scheduleItemContinueReserveButton = view.findViewById(R.id.scheduleItemContinueReserveButton)
        scheduleItemReserveButton = view.findViewById(R.id.scheduleItemReserveButton)
        scheduleItemCommentField = view.findViewById(R.id.scheduleItemCommentField)
        scheduleItemGoToCourseView = view.findViewById(R.id.scheduleItemGoToCourseView)
        scheduleItemAccountRelativesRecycleView = view.findViewById(R.id.scheduleItemAccountRelativesRecycleView)
        scheduleItemErrorView = view.findViewById(R.id.scheduleItemErrorView)
        scheduleItemColorView = view.findViewById(R.id.scheduleItemColorView)
        scheduleItemWorkoutView = view.findViewById(R.id.scheduleItemWorkoutView)
        scheduleItemLabelNewView = view.findViewById(R.id.scheduleItemLabelNewView)
        scheduleItemTimeView = view.findViewById(R.id.scheduleItemTimeView)
        scheduleItemRoomView = view.findViewById(R.id.scheduleItemRoomView)
        scheduleItemLevelView = view.findViewById(R.id.scheduleItemLevelView)
        scheduleItemAgeView = view.findViewById(R.id.scheduleItemAgeView)
        scheduleItemQuickInfoInnerDivider = view.findViewById(R.id.scheduleItemQuickInfoInnerDivider)
        scheduleItemChangesHeaderView = view.findViewById(R.id.scheduleItemChangesHeaderView)
        scheduleItemChangesBodyView = view.findViewById(R.id.scheduleItemChangesBodyView)
        scheduleItemPreEntryHookView = view.findViewById(R.id.scheduleItemPreEntryHookView)
        scheduleItemPriceView = view.findViewById(R.id.scheduleItemPriceView)
        scheduleItemNoAvailableSlotsIconView = view.findViewById(R.id.scheduleItemNoAvailableSlotsIconView)
        scheduleItemNoAvailableSlotsView = view.findViewById(R.id.scheduleItemNoAvailableSlotsView)
        scheduleItemAvailableSlotsView = view.findViewById(R.id.scheduleItemAvailableSlotsView)
        scheduleItemWaitingListRecordedIconView = view.findViewById(R.id.scheduleItemWaitingListRecordedIconView)
        scheduleItemWaitingListAvailableView = view.findViewById(R.id.scheduleItemWaitingListAvailableView)
        scheduleItemWaitingListReservedLabelView = view.findViewById(R.id.scheduleItemWaitingListReservedLabelView)
        scheduleItemWaitingListRecordedMessageView = view.findViewById(R.id.scheduleItemWaitingListRecordedMessageView)
        scheduleItemPreEntryStartsAtView = view.findViewById(R.id.scheduleItemPreEntryStartsAtView)
        scheduleItemPreEntryReservedIconView = view.findViewById(R.id.scheduleItemPreEntryReservedIconView)
        scheduleItemPreEntryReservedView = view.findViewById(R.id.scheduleItemPreEntryReservedView)
        scheduleItemPreEntryTemporarilyReservedView = view.findViewById(R.id.scheduleItemPreEntryTemporarilyReservedView)
        scheduleItemPreEntryCancellationLostView = view.findViewById(R.id.scheduleItemPreEntryCancellationLostView)
        scheduleItemPreEntryEndedView = view.findViewById(R.id.scheduleItemPreEntryEndedView)
        scheduleItemTrainerListLayout = view.findViewById(R.id.scheduleItemTrainerListLayout)
        scheduleItemPopularGroup = view.findViewById(R.id.scheduleItemPopularGroup)
        scheduleItemCommercialGroup = view.findViewById(R.id.scheduleItemCommercialGroup)
        scheduleItemReserveOnlyGroup = view.findViewById(R.id.scheduleItemReserveOnlyGroup)
        scheduleItemFreeTrialGroup = view.findViewById(R.id.scheduleItemFreeTrialGroup)
        scheduleItemWorkoutGroupView = view.findViewById(R.id.scheduleItemWorkoutGroupView)
        scheduleItemWorkoutDescriptionView = view.findViewById(R.id.scheduleItemWorkoutDescriptionView)
        // Runs last so that the pager and its indicator are already bound.
        initPhotoSlider()
    }

    private fun initViewsListeners() {
        // Opens the current model's video URL outside the app; nothing happens while the fragment
        // is detached and activity is null.
        scheduleItemVideoPreviewView.setOnClickListener {
            activity?.let {
                it.startWebExternal(model.data.videoUrl)
            }
        }
        scheduleItemRetryButton.setOnClickListener {
            loadData()
        }
        scheduleItemToFavoritesButton.setOnClickListener {
            toggleFavoriteState()
        }
        scheduleItemToCalendarButton.setOnClickListener {
            addToCalendar()
        }
        scheduleItemCancelReserveButton.setOnClickListener {
            cancelReserveActivated()
        }
        scheduleItemRemindButton.setOnClickListener {
            addReminder()
        }
        // Joining the waiting list goes through addToWaitingList, which may open login instead;
        // leaving it goes straight to the presenter.
        scheduleItemWaitingListRecordButton.setOnClickListener {
            addToWaitingList()
        }
        scheduleItemWaitingListCancelButton.setOnClickListener {
            presenter.removeFromWaitingList()
        }
        // Both the continue button and the start button go through preEntry, which asks for login
        // first when needed.
        scheduleItemContinueReserveButton.setOnClickListener {
            preEntry()
        }
        scheduleItemReserveButton.setOnClickListener {
            preEntry()
        }
        // Every edit pushes the whole field text to the presenter, including edits made by setText
        // in updatePreEntryBlockState; a null Editable is sent as an empty string.
        scheduleItemCommentField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                val comment = s?.toString() ?: ""
                presenter.setComment(comment)
            }

        })
        // The click goes to the presenter, which can answer through navigateToCourseDetails.
        scheduleItemGoToCourseView.setOnClickListener {
            presenter.onSectionClicked()
        }
    }

    private fun initPhotoSlider() {
        imagePagerAdapter = ImagePagerAdapter()
        // A tap opens the full-screen pager at the tapped position with the current model's
        // pictures; pages whose URL is null or empty do nothing.
        imagePagerAdapter.setOnSelectListener { url, pos ->
            if (!url.isNullOrEmpty()) {
                requireActivity().startDesignPhotoPager(model.data.pictures, pos)
            }
        }
        scheduleItemPhotoViewPager.adapter = imagePagerAdapter
        scheduleItemIndicatorView.setViewPager(scheduleItemPhotoViewPager)
        // The indicator only helps with two or more pictures; this first check sees the default
        // model and is redone on every redraw by updateWorkoutPicturesBlockState.
        scheduleItemIndicatorView.isVisible = model.data.pictures.size > 1
    }

    private fun initCustomersRecyclerView() {
        val horizontalSpacing = resources.getDimensionPixelOffset(R.dimen.base_padding)
        val itemSpacing = resources.getDimensionPixelOffset(R.dimen.small_padding)
        // The first and last decorators pad the list's two ends with the base padding, while the
        // space decoration separates neighbouring items with the small padding.
        listOf(
            FirstItemSpaceDecorator(0, horizontalSpacing),
            LastItemSpaceDecorator(0, horizontalSpacing),
            SpaceItemDecoration(0, itemSpacing)
        )
            .forEach {
                scheduleItemAccountRelativesRecycleView.addItemDecoration(it)
            }
        // The adapter keeps no data of its own: each lambda reads the current model when called,
        // so after onDataLoaded a notifyDataSetChanged is enough. Example for the count: a single
        // customer that is the default customer gives 0 items, and two customers give 2.
        val adapter = ScheduleItemCustomerRecyclerAdapter(
            this,
            R.layout.component_schedule_item_block_account_relatives_list_item_normal,
            R.layout.component_schedule_item_block_account_relatives_list_item_active,
            dataCountProvider = {
                val count = model.data.customers.size
                if (count == 1 && model.data.customers[0].isDefaultCustomer) 0 else count
            },
            dataProvider = {
                model.data.customers[it]
            },
            isSelected = {
                model.data.customers[it].id == model.data.selectedCustomerId
            },
            onClickListener = {
                presenter.selectCustomer(model.data.customers[it].id)
            })
        scheduleItemAccountRelativesRecycleView.adapter = adapter
    }

    /**
     * Receives every state from the presenter, whether loading, error or content, and redraws the
     * whole screen from it.
     */
    override fun onDataLoaded(model: ScheduleItemDetailsViewModel) {
        this.model = model
        updateViewState()
    }

    /**
     * Recomputes every block from the current model, including on the first call with the empty
     * default model from onViewCreated.
     */
    private fun updateViewState() {
        updateLoadingState()
        updateEmptyViewState()
        updateErrorViewState()
        updateQuickInfoBlockState()
        updateChangesBlockState()
        updateReservationBlockState()
        updateCourseState()
        updateActionButtonsBlockState()
        updateTrainersBlockState()
        updateLabelsBlockState()
        updateWorkoutGroupBlockState()
        updateWorkoutDescriptionBlockState()
        updateVideoPreviewBlockState()
        updateWorkoutPicturesBlockState()
        // Makes onPrepareOptionsMenu run again so the calendar menu item follows the new model.
        activity?.invalidateOptionsMenu()

        // Shown only for non-course activities with someone to choose from, e.g. two customers, or
        // one customer who is not the default one; a lone default customer hides the list,
        // matching the adapter's count of 0.
        scheduleItemAccountRelativesRecycleView.isVisible = !model.data.isCourseActivity
                && (model.data.customers.size > 1
                || model.data.customers.firstOrNull()?.let { !it.isDefaultCustomer } == true)
        // Selection and view types come from the model, so the whole list is rebound after each
        // change of state.
        scheduleItemAccountRelativesRecycleView.adapter?.notifyDataSetChanged()
    }

    private fun updateQuickInfoBlockState() {
        // Everything below is skipped while the block is hidden, so its views keep whatever values
        // they had before.
        val showBlock = model.data.run { hasQuickInfoBlock }
        scheduleItemQuickInfoContainer.isGone = !showBlock
        if (!showBlock) {
            return
        }
        // Tints the colour marker with the workout's colour.
        ImageViewCompat.setImageTintList(
            scheduleItemColorView,
            ColorStateList.valueOf(model.data.workoutColor)
        )
        scheduleItemWorkoutView.text = model.data.workoutTitle
        scheduleItemLabelNewView.isGone = !model.data.isNew

        // Start time and duration are joined in one template line.
        scheduleItemTimeView.setTextOrHide(
            getString(
                R.string.schedule_item_time_start_and_duration_template,
                TimeUtils.formatScheduleTime(model.data.startTime),
                model.data.duration,
            )
        )
        scheduleItemRoomView.setTextOrHide(model.data.roomTitle)
        scheduleItemLevelView.setTextOrHide(model.data.level)
        // A blank age gives an empty text rather than the age template filled with nothing.
        scheduleItemAgeView.setTextOrHide(
            if (model.data.age.isBlank()) "" else getString(
                R.string.template_age,
                model.data.age
            )
        )

        // The divider shows only if at least one of these three rows is still visible after the
        // setTextOrHide calls above.
        val innerTextViews = listOf<View>(
            scheduleItemRoomView,
            scheduleItemLevelView,
            scheduleItemAgeView
        )
        scheduleItemQuickInfoInnerDivider.isVisible = innerTextViews.any { it.isVisible }
    }

    /**
     * The block stays hidden when the model has no changes to show; otherwise a header and a body
     * are built from the change data.
     */
    private fun updateChangesBlockState() {
        val showBlock = model.data.changes.showChanges
        if (!showBlock) {
            scheduleItemChangesContainer.isGone = true
            return
        }
        val changeData = model.data.changes
        val changeAnnouncement = ScheduleUtils.getChangeAnnouncement(
            changeData.title, changeData.type, spellingResHelper
        )
        // The body is the change description followed by the note; trim drops the joining space
        // when the note is empty, so a description D with an empty note gives just D.
        val changeBody = ScheduleUtils.getChangeDescriptionText(
            changeData.workoutTitle,
            changeData.type,
            changeData.date,
            changeData.instructorTitles,
            spellingResHelper
        ).plus(" ").plus(changeData.note).trim()
        scheduleItemChangesHeaderView.setTextOrHide(changeAnnouncement)
        scheduleItemChangesBodyView.setTextOrHide(changeBody)
        scheduleItemChangesContainer.isVisible = true
    }

    private fun updateCourseState() {
        // Shown only for course activities; the same flag hides the customer list in
        // updateViewState.
        scheduleItemGoToCourseView.isVisible = model.data.isCourseActivity
    }

    private fun updateReservationBlockState() {
        val data = model.data
        // The block is a candidate when there is a reserve block or a non-blank price.
        val showBlock = data.run { hasReserveBlock || priceText.isNotBlank() }
        scheduleItemReserveContainer.isGone = !showBlock
        if (!showBlock) {
            return
        }
        // Every subview starts hidden, so a sub-updater that returns early, like the waiting-list
        // one when it is disabled, leaves its views hidden instead of showing old state.
        getReserveContainerSubviews().forEach {
            it.isGone = true
        }
        scheduleItemPreEntryHookView.setTextOrHide(data.hookMessage)
        scheduleItemPriceView.setTextOrHide(data.priceText)

        //Detailed blocks
        updateAvailableSlotsBlockState()
        updateWaitingListRecordBlockState()
        updatePreEntryBlockState()
        updateReservedBlockState()

        // The final visibility follows the outcome: when no subview ended up visible, the
        // container collapses even though showBlock was true.
        val reserveBlockViewsVisible = getReserveContainerSubviews().any { it.isVisible }
        scheduleItemReserveContainer.isVisible = reserveBlockViewsVisible
    }

    // Shown only when allowed and the text is not blank
    private fun TextView.setTextOrHide(visible: Boolean, text: String?) {
        this.isVisible = visible && !text.isNullOrBlank()
        // The text is assigned even when the row stays hidden.
        this.text = text
    }

    private fun updateAvailableSlotsBlockState() {
        // True when the entry has a capacity and no places left, e.g. capacityLeft 0, or below 0.
        val waitListVisible = model.data.run {
            hasCapacity && capacityLeft <= 0
        }
        val isWaiting = model.data.waitingRecord.isRecorded
        // The no-slots message is suppressed once the user is on the waiting list, whose own rows
        // take over.
        scheduleItemNoAvailableSlotsView.isVisible = waitListVisible && !isWaiting

        // The icon also requires that there is no reservation.
        scheduleItemNoAvailableSlotsIconView.isVisible =
            waitListVisible && !isWaiting && model.data.reservedState == null

        val slotsBlockVisible = model.data.hasCapacity
        // When full, the text is empty so the row stays hidden; otherwise capacity above 0 fills
        // the first template with capacityLeft and capacity, e.g. 5 and 20, and a capacity of 0 or
        // less uses the second template with capacityLeft alone.
        val slotsText = if (waitListVisible) {
            ""
        } else {
            if (model.data.capacity > 0) {
                getString(
                    R.string.schedule_item_info_available_slots_template,
                    model.data.capacityLeft,
                    model.data.capacity
                )
            } else {
                getString(
                    R.string.schedule_item_info_available_slots_template_2,
                    model.data.capacityLeft
                )
            }
        }
        scheduleItemAvailableSlotsView.setTextOrHide(slotsBlockVisible, slotsText)
    }

    private fun updateWaitingListRecordBlockState() {
        // When the waiting list is disabled, nothing is touched, so all its views stay hidden from
        // the reset in updateReservationBlockState.
        val data = model.data.waitingRecord
        if (!data.enabled) {
            return
        }
        // Recorded shows the icon, label, message and leave button; not recorded shows only the
        // availability text and the join button.
        scheduleItemWaitingListRecordedIconView.isVisible = data.isRecorded
        scheduleItemWaitingListReservedLabelView.isVisible = data.isRecorded
        scheduleItemWaitingListRecordedMessageView.isVisible = data.isRecorded
        scheduleItemWaitingListAvailableView.isGone = data.isRecorded
        scheduleItemWaitingListRecordButton.isGone = data.isRecorded
        scheduleItemWaitingListCancelButton.isVisible = data.isRecorded
    }

    private fun updatePreEntryBlockState() {
        val data = model.data.preEntryLaterState
        // A non-null preEntryLaterState shows the row with the pre-entry start.
        scheduleItemPreEntryStartsAtView.isVisible = data != null
        // The remind button hides once a notification about the pre-entry start is already
        // requested.
        scheduleItemRemindButton.isVisible =
            data != null && !data.shouldNotifyPreEntryStarted
        if (data != null) {
            // The start moment is written as a day/month/year date plus the schedule time format.
            val preEntryStartText = getString(
                R.string.schedule_pre_entry_starts_at,
                data.preEntryStartAt.toString("dd/MM/yyyy"),
                TimeUtils.formatScheduleTime(data.preEntryStartAt)
            )
            // After a reminder is set, the same start text is wrapped in the reminder-info
            // template.
            scheduleItemPreEntryStartsAtView.text = if (data.shouldNotifyPreEntryStarted) {
                getString(R.string.schedule_pre_entry_reminder_info, preEntryStartText)
            } else {
                preEntryStartText
            }
        }

        // A blank selectedCustomerId picks one label, a selected customer the other.
        val reserveBtnTextRes =
            if (model.data.selectedCustomerId.isBlank()) R.string.reserve else R.string.to_reserve
        val preEntryRunningData = model.data.preEntryRunningState
        // Start and continue follow separate flags of preEntryRunningState; both stay hidden when
        // it is null.
        scheduleItemReserveButton.isVisible =
            preEntryRunningData != null && preEntryRunningData.canStartReserve
        scheduleItemReserveButton.text = getString(reserveBtnTextRes)
        scheduleItemContinueReserveButton.isVisible =
            preEntryRunningData != null && preEntryRunningData.canContinueReserve
        scheduleItemPreEntryTemporarilyReservedView.isVisible =
            preEntryRunningData != null && preEntryRunningData.isTemporarilyReserved
        // The ended notice depends only on schedulePreEntryEnded being non-null.
        scheduleItemPreEntryEndedView.isVisible = model.data.schedulePreEntryEnded != null

        // Shown only while the running pre-entry allows a comment.
        scheduleItemCommentField.isVisible =
            preEntryRunningData != null && preEntryRunningData.canComment
        // A null running state clears the field; this setText also fires the TextWatcher, which
        // passes the text to presenter.setComment.
        scheduleItemCommentField.setText(preEntryRunningData?.comment)
    }

    private fun updateReservedBlockState() {
        val data = model.data.reservedState
        // Both reserved rows follow whether reservedState exists; when it is null, the cancel
        // button and the late notice keep the hidden state from the reset.
        scheduleItemPreEntryReservedIconView.isVisible = data != null
        scheduleItemPreEntryReservedView.isVisible = data != null
        if (data == null) {
            return
        }
        // The message is chosen like the reserve label: a blank selectedCustomerId means the
        // user's own reservation, otherwise a relative's.
        val builder = StringBuilder(
            getString(
                if (model.data.selectedCustomerId.isBlank()) R.string.schedule_pre_entry_register_done
                else R.string.schedule_pre_entry_register_done_relative
            )
        )
        scheduleItemPreEntryReservedView.text = builder
        // Cancelling is offered only while the reservation still allows it; the confirmation
        // dialog comes from cancelReserveActivated.
        scheduleItemCancelReserveButton.isVisible = data.isCancellationAvailable
        scheduleItemPreEntryCancellationLostView.isVisible = data.isCancellationLost
        if (data.isCancellationLost) {
            // Fills the late-cancel template with the hours text that Utils.getHours gives for
            // cancellationHours, resolved through spellingResHelper.
            scheduleItemPreEntryCancellationLostView.text = spellingResHelper.getString(
                R.string.schedule_pre_entry_register_done_late_for_cancel,
                Utils.getHours(context, data.cancellationHours)
            )
        }
    }

    private fun updateTrainersBlockState() {
        val usersBlockVisible = model.data.hasInstructorsBlock
        scheduleItemTrainersContainer.isVisible = usersBlockVisible
        if (!usersBlockVisible) {
            return
        }
        // Rows are matched to instructors by position in the list.
        model.data.instructors.forEachIndexed { index, trainer ->
            updateTrainerItemBlockState(index, trainer)
        }
    }

    private fun updateTrainerItemBlockState(
        index: Int,
        trainer: ScheduleItemDetailsViewModel.Instructor
    ) {
        // An existing row at this index is reused; its holder is swapped for a copy with the new
        // id and rebound only when the id differs, so an unchanged instructor does not reload its
        // avatar.
        val trainerBlock: View = if (index < scheduleItemTrainerListLayout.childCount) {
            scheduleItemTrainerListLayout.getChildAt(index).apply {
                val viewHolder = tag as TrainerViewHolder
                if (viewHolder.id != trainer.id) {
                    viewHolder.copy(id = trainer.id)
                        .apply {
                            updateData(trainer.title, trainer.photo)
                            tag = this
                        }
                }
            }
        } else {
            // With no row at this index yet, a new one is inflated without attaching, styled with
            // the palette, appended, and given a holder with the placeholder from onViewCreated.
            layoutInflater.inflate(
                R.layout.component_schedule_item_block_trainer_item,
                scheduleItemTrainerListLayout,
                false
            )
                .withPalette()
                .apply {
                    scheduleItemTrainerListLayout.addView(this)
                    TrainerViewHolder(
                        trainer.id,
                        findViewById(R.id.scheduleItemTrainerTitleView),
                        findViewById(R.id.scheduleItemTrainerImageView),
                        trainerPhotoPlaceholder
                    ).let {
                        it.updateData(trainer.title, trainer.photo)
                        tag = it
                    }
                }
        }
        // The listener reads the tag at click time, so it always opens the instructor the row
        // currently holds.
        trainerBlock.setOnClickListener {
            (it.tag as? TrainerViewHolder)?.let { trainerViewHolder ->
                navigateToTrainerDetails(trainerViewHolder.id)
            }
        }
    }

    private fun updateLabelsBlockState() {
        val labelsData = model.data.labels
        // A null labels value hides the container and leaves the four groups as they were.
        scheduleItemLabelsContainer.isVisible = labelsData != null
        if (labelsData == null) {
            return
        }
        scheduleItemPopularGroup.isVisible = labelsData.isPopular
        scheduleItemCommercialGroup.isVisible = labelsData.isCommercial
        scheduleItemReserveOnlyGroup.isVisible = labelsData.isReserveOnly
        scheduleItemFreeTrialGroup.isVisible = labelsData.isFreeTrial
    }

    private fun updateVideoPreviewBlockState() {
        // The preview image is loaded only when the block is shown; the same drawable stands in
        // while loading and on failure.
        val showBlock = model.data.hasVideoBlock
        scheduleItemVideoPreviewContainer.isGone = !showBlock
        if (!showBlock) {
            return
        }
        GlideApp.with(scheduleItemVideoPreviewView)
            .load(model.data.videoPreviewUrl)
            .placeholder(R.drawable.shape_bg_bottom_white_shadow)
            .error(R.drawable.shape_bg_bottom_white_shadow)
            .fitCenter()
            .into(scheduleItemVideoPreviewView)
    }

    private fun updateWorkoutDescriptionBlockState() {
        // The description is set and linkified even while the container is hidden.
        scheduleItemWorkoutDescriptionContainer.isGone = !model.data.hasDescriptionBlock
        scheduleItemWorkoutDescriptionView.text = model.data.description
        // Runs after the text is set so that links are found in the current description.
        LinkifyUtils.addLinks(scheduleItemWorkoutDescriptionView)
    }

    private fun updateWorkoutPicturesBlockState() {
        // Example: one picture shows the pager without the indicator, no pictures hide the whole
        // container, and three show both.
        imagePagerAdapter.setItems(model.data.pictures)
        scheduleItemPicturesContainer.isGone = model.data.pictures.isEmpty()
        scheduleItemIndicatorView.isVisible = model.data.pictures.size > 1
    }

    private fun updateWorkoutGroupBlockState() {
        scheduleItemWorkoutGroupContainer.isGone = !model.data.hasGroupTitleBlock
        // Group title and workout type go on two separate lines.
        scheduleItemWorkoutGroupView.text = "${model.data.groupTitle}\n${model.data.workoutType}"
    }

    private fun updateLoadingState() {
        // Follows only the model's loading flag.
        scheduleItemLoadingView.isVisible = model.isLoading
    }

    private fun updateEmptyViewState() {
        // The empty view shows only when nothing else explains the screen: with isEmpty and
        // hasError both true, the error container shows instead.
        val isEmptyState = model.isEmpty && !model.isLoading && !model.hasError
        scheduleItemEmptyContainer.isVisible = isEmptyState
    }

    private fun updateErrorViewState() {
        // Hidden while loading even if an error remains, so a retry shows only the loading view.
        scheduleItemErrorContainer.isVisible = model.hasError && !model.isLoading
        if (!model.hasError) {
            return
        }
        // The message comes from the stored error through ErrorUtils.
        scheduleItemErrorView.text = ErrorUtils.getErrorMessageText(model.error, spellingResHelper)
    }

    private fun updateActionButtonsBlockState() {
        // The container needs both an actions block and editable favorites; the calendar button
        // inside it has its own flag.
        val actionButtonsBlockVisible = model.data.run { hasActionsBlock && canEditFavorites }
        scheduleItemActionButtonsContainer.isVisible = actionButtonsBlockVisible
        scheduleItemToCalendarButton.isVisible = model.data.canAddToCalendar
        scheduleItemToFavoritesButton.isGone = !model.data.canEditFavorites
        // Icon and label swap with isFavorite: a favorite gets the filled star and the remove
        // text.
        val favoriteIconRes =
            if (model.data.isFavorite) R.drawable.ic_star_filled_black_24dp
            else R.drawable.ic_star_outline_black_24dp
        val favoritesBtnTextRes =
            if (model.data.isFavorite) R.string.remove_from_favorites else R.string.to_favorites
        scheduleItemToFavoritesButton.icon = ContextCompat.getDrawable(requireContext(), favoriteIconRes)
        scheduleItemToFavoritesButton.text = getString(favoritesBtnTextRes)
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflated once; whether the item shows is decided in onPrepareOptionsMenu.
        inflater.inflate(R.menu.schedule_item_activity_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The menu item shows only when the calendar is allowed but favorites can't be edited; in
        // that case the action buttons container is hidden, so the menu is the only way to reach
        // the calendar.
        menu.findItem(R.id.menu_add_to_calendar)?.let {
            it.isVisible = model.data.run { canAddToCalendar && !canEditFavorites }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The calendar item is handled here; any other item goes to the base class.
        return when (item.itemId) {
            R.id.menu_add_to_calendar -> {
                addToCalendar()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    //endregion

    private fun loadData() {
        // The result comes back through onDataLoaded.
        presenter.setData(args)
    }

    private fun navigateToTrainerDetails(trainerId: String) {
        // The instructor screen gets the club id resolved in onCreate.
        activity?.apply {
            startDesignInstructorDetails(trainerId, args.clubId)
        }
    }

    private fun addReminder() {
        // The snackbar shows right after the request, without waiting for a result from the
        // presenter.
        presenter.updateReminder(true, true)
        showSnackbar(R.string.saved)
    }

    private fun addToWaitingList() {
        // Joins only if no login screen was started.
        if (!startAuthIfNeeded()) {
            presenter.addToWaitingList()
        }
    }

    /**
     * @return True if auth activity now is started, false if user is already logged in
     */
    private fun startAuthIfNeeded(): Boolean {
        // Returns true for a logged-out user even when activity is null and nothing was started,
        // so the caller still skips its action.
        val isLoggedIn = accountPrefs.isLoggedIn
        if (!isLoggedIn) {
            activity?.startDesignAuth()
        }
        return !isLoggedIn
    }

    private fun preEntry() {
        if (!startAuthIfNeeded()) {
            presenter.reserve()
        }
    }

    override fun navigateToReserve(paramId: String) {
        // Opens booking with the id the presenter passes; nothing happens while detached.
        activity?.startDesignClubBooking(paramId)
    }

    private fun cancelReserveActivated() {
        // The dialog shows only while attached; its answer arrives in onPositiveButtonClicked or
        // onNegativeButtonClicked under DIALOG_CANCEL_RESERVE.
        context?.let {
            AlertDialogFragment.AlertDialogBuilder(it)
                .setRequestCode(DIALOG_CANCEL_RESERVE)
                .setMessage(getString(R.string.dialog_cancel_reserve_message))
                .setPositiveButtonText(R.string.yes)
                .setNegativeButtonText(R.string.no)
                .build()
                .show(childFragmentManager, null)
        }
    }

    private fun toggleFavoriteState() {
        // Ignored until data is loaded.
        if (model.isEmpty) {
            return
        }
        presenter.toggleUserSchedule()
    }

    private fun addToCalendar() {
        // Needs loaded data and a non-null realDateTimeInterval, and returns without a word
        // otherwise; the event gets the start and end millis, the workout title and the club
        // address.
        model.takeIf {
            !model.isEmpty
        }?.data?.let {
            val dateTimeInterval = it.realDateTimeInterval ?: return@let
            activity?.startCalendarEvent(
                dateTimeInterval.startMillis,
                dateTimeInterval.endMillis,
                it.workoutTitle,
                it.clubAddress
            )
        }
    }

    /**
     * Declining leaves the reservation as it is.
     */
    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) {
    }

    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        // Only this dialog's confirmation leads to cancelReserve, which receives the progress
        // message resource.
        if (requestCode == DIALOG_CANCEL_RESERVE) {
            presenter.cancelReserve(R.string.canceling_reserve_message)
        }
    }

    override fun navigateToUserSchedule() {
        // The host activity is finished after starting the schedule screen, so going back does not
        // return here.
        activity?.startDesignMySchedule()
        activity?.finish()
    }

    override fun onUserScheduleUpdateFailed() {
        showSnackbar(R.string.message_user_schedule_update_failed)
    }

    override fun onReserveCanceled() {
        showSnackbar(R.string.reserve_canceled_message)
    }

    override fun changeUserScheduleStateSuccessful(isUserScheduleActivity: Boolean) {
        // The message depends on whether the entry is now in the user's schedule or was removed
        // from it.
        showSnackbar(
            if (isUserScheduleActivity) R.string.workout_added_to_user_schedule_toast
            else R.string.workout_removed_from_user_schedule_toast
        )
    }

    override fun navigateToCourseDetails() {
        startDesignCourseDetails()
    }

    /**
     * A new list on each call; every view that the reservation sub-updaters toggle must be listed
     * here, otherwise the reset would skip it and the final any check in
     * updateReservationBlockState would ignore it.
     */
    private fun getReserveContainerSubviews() = listOf<View>(
        scheduleItemPriceView,
        scheduleItemNoAvailableSlotsIconView,
        scheduleItemNoAvailableSlotsView,
        scheduleItemAvailableSlotsView,
        scheduleItemWaitingListRecordedIconView,
        scheduleItemWaitingListAvailableView,
        scheduleItemWaitingListReservedLabelView,
        scheduleItemWaitingListRecordedMessageView,
        scheduleItemWaitingListRecordButton,
        scheduleItemWaitingListCancelButton,
        scheduleItemPreEntryStartsAtView,
        scheduleItemPreEntryReservedIconView,
        scheduleItemPreEntryReservedView,
        scheduleItemPreEntryTemporarilyReservedView,
        scheduleItemPreEntryCancellationLostView,
        scheduleItemPreEntryEndedView,
        scheduleItemPreEntryHookView,
        scheduleItemCommentField,
        scheduleItemRemindButton,
        scheduleItemReserveButton,
        scheduleItemContinueReserveButton,
        scheduleItemCancelReserveButton
    )

    //region ShareContentProvider methods
    override fun getComponentName(): String = "schedule_detail"

    /**
     * variant is ignored; every variant uses the same canvas layout.
     */
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_schedule_item_canvas

    /**
     * variant is ignored here too, with one cards layout for all.
     */
    override fun getCardsLayoutId(variant: String): Int = R.layout.component_schedule_item_cards

    /**
     * Built from the current model at the moment of sharing: start time, workout title and club
     * title.
     */
    override fun getShareContent(): ShareContentProvider.ScheduleContent {
        return ShareContentProvider.ScheduleContent(
            model.data.startTime,
            model.data.workoutTitle,
            model.data.clubTitle
        )
    }

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String {
        // Empty while there is no data; otherwise the start date with the short weekday, the day
        // and the short month name.
        return if (model.isEmpty) "" else model.data.startTime.toString("EE, dd MMM")
    }

    override fun getShareContentType(): Int = ShareContentProvider.TYPE_SCHEDULE

    /**
     * The same five share targets are offered every time.
     */
    override fun getAvailableShareTypes(): List<Int> =
        listOf(ShareManager.Type.VK, ShareManager.Type.FACEBOOK, ShareManager.Type.TWITTER, ShareManager.Type.EMAIL, ShareManager.Type.SMS)

    override fun isScrollRequired(): Boolean = true
    //endregion

    data class TrainerViewHolder(
        val id: String,
        val title: TextView,
        val avatar: ImageView,
        val placeholder: Drawable?
    ) {
        /**
         * Being a data class lets updateTrainerItemBlockState copy it with a new id while keeping
         * the same views and placeholder; binding sets the name and loads the avatar cropped to a
         * circle, with the placeholder, possibly null, shown while loading and on failure.
         */
        fun updateData(trainerName: String, avatarUrl: String) {
            title.text = trainerName
            GlideApp.with(avatar)
                .load(avatarUrl)
                .placeholder(placeholder)
                .error(placeholder)
                .circleCrop()
                .into(avatar)
        }
    }

    /**
     * Binds one customer row; the click reports dataPosition as read at click time, and
     * onClickListener maps it back to a customer id.
     */
    class CustomerInfoViewHolder(
        view: View,
        private val dataProvider: (index: Int) -> ScheduleItemDetailsViewModel.CustomerInfo,
        onClickListener: (itemPosition: Int) -> Unit
    ) : SimpleRecyclerViewHolder(view) {
        private val titleView = view.findViewById<TextView>(R.id.scheduleItemAccountRelativeTitleView)
        private val subtitleView = view.findViewById<TextView>(R.id.scheduleItemAccountRelativeSubTitleView)
        private val reservedView = view.findViewById<View>(R.id.scheduleItemAccountRelativeReservedView)
        private val temporarilyReservedView = view.findViewById<View>(R.id.scheduleItemAccountRelativeTemporarilyReservedView)

        init {
            view.setOnClickListener { onClickListener(dataPosition) }
        }

        /**
         * The super call comes first, then the row is filled from dataProvider for index.
         */
        override fun applyPosition(index: Int) {
            super.applyPosition(index)
            val item: ScheduleItemDetailsViewModel.CustomerInfo = dataProvider(index)
            reservedView.isVisible = item.isReserved
            temporarilyReservedView.isVisible = item.isTemporarilyReserved
            titleView.text = item.title
            // The default customer shows the my-account text instead of its own subtitle.
            subtitleView.text = when {
                item.isDefaultCustomer -> itemView.context.getString(R.string.my_account)
                else -> item.subtitle
            }
        }
    }

    /**
     * Holds no list: count, items, selection and clicks all come through the lambdas, so it always
     * reflects the model the fragment holds right now.
     */
    class ScheduleItemCustomerRecyclerAdapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val normalItemLayoutId: Int,
        private val selectedItemLayoutId: Int,
        private val dataCountProvider: () -> Int,
        private val dataProvider: (index: Int) -> ScheduleItemDetailsViewModel.CustomerInfo,
        private val isSelected: (index: Int) -> Boolean,
        private val onClickListener: (itemPosition: Int) -> Unit
    ) : BaseDesignRecyclerAdapter(
        paletteProvider = paletteProvider
    ) {
        private val viewTypeNormal: Int = 1
        private val viewTypeSelected: Int = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return CustomerInfoViewHolder(createDesignView(parent, viewType), dataProvider, onClickListener)
        }

        override fun getLayoutId(viewType: Int): Int {
            // Any type other than the selected one falls back to the normal layout.
            return if (viewType == viewTypeSelected) selectedItemLayoutId else normalItemLayoutId
        }

        override fun getItemViewType(position: Int): Int {
            // Example: the customer whose id equals selectedCustomerId gets type 2 and the
            // selected layout, every other customer type 1.
            return if (isSelected(position)) viewTypeSelected else viewTypeNormal
        }

        /**
         * Asked anew on each call, so a new model shows up after notifyDataSetChanged.
         */
        override fun getItemCount() = dataCountProvider()
    }
}
