/*
 * Builds a salon booking summary screen whose rows (club card, one row per record, an optional
 * add-record row and a comment field) all sit in one RecyclerView, fed by a RangesRecyclerAdapter
 * built from four ranges. Row counts and bound data are read through lambdas from the mutable
 * model field. When the presenter pushes a new SalonRecordViewModel into onDataLoaded, the
 * fragment swaps the model and re-sets the adapter to rebind every row. User actions either call
 * the presenter (submit, addRecord, removeRecord, setComment, setClub) or open other screens, and
 * the club picker's answer returns through onActivityResult. While resumed, a copy of the confirm
 * button is pinned through the shared view manager and follows the in-layout button's enabled
 * state.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordSummaryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordSummaryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAuth
import com.elsanor.mobifitnessdemo.ui.common.startDesignClubList
import com.elsanor.mobifitnessdemo.ui.common.startDesignPaymentForm
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecordServices
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecordSlots
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecordStaffs
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecordsHistory
import com.elsanor.mobifitnessdemo.ui.common.startMapRoute
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.DrawableProcessor
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.RangesRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.RangesRecyclerAdapter.RangeItem
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record.SalonRecordSummaryAddRecordViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record.SalonRecordSummaryClubViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record.SalonRecordSummaryCommentViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record.SalonRecordSummaryRecordViewHolder

class SalonRecordSummaryFragment :
    DesignMvpFragment<SalonRecordSummaryView, SalonRecordSummaryPresenter>(),
    SalonRecordSummaryView {

    companion object {
        /**
         * Tag of the pinned confirm button; onResume, onPause and setConfirmEnabled must all use
         * this same key to address the same shared view.
         */
        private const val PIN_VIEW_TAG = "salon_record_button"

        /**
         * Request codes matched in onActivityResult to tell the club picker's result from the
         * payment result.
         */
        private const val REQUEST_SELECT_CLUB = 1001
        private const val REQUEST_PAYMENT = 1002

        /**
         * Argument key for the initial club id, read back by getArgClubId.
         */
        private const val EXTRA_CLUB_ID = "extra_club_id"

        /**
         * Arguments start from DesignFragment.getArgBundle(screen), then the caller's bundle is
         * merged in with putAll, so any key it repeats overwrites the screen bundle's value.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): SalonRecordSummaryFragment {
            return SalonRecordSummaryFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).apply {
                    bundle?.let { putAll(it) }
                }
            }
        }

        /**
         * Writes the club id into the given bundle, or a new one; a null clubId leaves getString
         * returning null, so getArgClubId falls back to the account's default club.
         */
        fun with(bundle: Bundle? = null, clubId: String? = null): Bundle {
            return (bundle ?: Bundle()).apply {
                putString(EXTRA_CLUB_ID, clubId)
            }
        }
    }

    /**
     * Layout resources for each kind of row, picked once per view by palette; the two service
     * sub-row layouts are the same for both palettes.
     */
    data class LayoutIds(
        val salon: Int,
        val recordEdited: Int,
        val recordEditedService: Int,
        val recordFormed: Int,
        val recordFormedService: Int,
        val addRecord: Int,
        val comment: Int
    )

    private lateinit var layoutIds: LayoutIds

    private lateinit var salonRecordSummaryConfirmButton: AppMaterialButton
    private lateinit var salonRecordSummaryRecyclerView: RecyclerView

    /**
     * Current screen state, starting as a default model until onDataLoaded replaces it; every
     * range count and holder data provider reads this field when called, so assigning a new model
     * and rebinding is enough to refresh the list.
     */
    internal var model = SalonRecordViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        salonRecordSummaryConfirmButton = view.findViewById(R.id.salonRecordSummaryConfirmButton)
        salonRecordSummaryRecyclerView = view.findViewById(R.id.salonRecordSummaryRecyclerView)

        // Must be assigned before the adapter is attached, because the holder factories read
        // layoutIds when rows are created.
        layoutIds = createLayoutIds()

        initRecyclerView()

        salonRecordSummaryConfirmButton.setOnClickListener {
            presenter.submit()
        }
    }

    private fun createLayoutIds(): LayoutIds {
        // Only the "cards" palette gets card layouts; any other palette name falls back to the
        // canvas set.
        return if (paletteName == "cards") {
            LayoutIds(
                R.layout.component_salon_record_summary_club_cards,
                R.layout.component_salon_record_summary_item_edit_cards,
                R.layout.component_salon_record_summary_item_edit_service,
                R.layout.component_salon_record_summary_item_formed_cards,
                R.layout.component_salon_record_summary_item_formed_service,
                R.layout.component_salon_record_summary_add_yet_cards,
                R.layout.component_salon_record_summary_comment_cards
            )
        } else {
            LayoutIds(
                R.layout.component_salon_record_summary_club_canvas,
                R.layout.component_salon_record_summary_item_edit_canvas,
                R.layout.component_salon_record_summary_item_edit_service,
                R.layout.component_salon_record_summary_item_formed_canvas,
                R.layout.component_salon_record_summary_item_formed_service,
                R.layout.component_salon_record_summary_add_yet_canvas,
                R.layout.component_salon_record_summary_comment_canvas
            )
        }
    }

    private fun initRecyclerView() {
        // Extra space after the last row, sized as a button with margins, keeps the final row from
        // ending under the confirm button.
        val footerHeight = resources.getDimensionPixelOffset(R.dimen.base_button_height_with_margins)

        salonRecordSummaryRecyclerView.addItemDecoration(LastItemSpaceDecorator(space = footerHeight))

        // List order fixes row order: club, records, add record, comment; with 2 records and
        // adding allowed the list has 1 + 2 + 1 + 1 = 5 rows.
        val ranges = listOf(
            createClubRangeItem(),
            createRecordsRangeItem(),
            createAddRecordRangeItem(),
            createCommentRangeItem()
        )

        salonRecordSummaryRecyclerView.adapter = RangesRecyclerAdapter(ranges)
    }

    /**
     * Always one row; the holder gets model.club through a lambda so it sees whichever model is
     * current at bind time.
     */
    private fun createClubRangeItem(): RangeItem {
        return RangeItem(
            { 1 },
            { parent, _ ->
                val view = inflateView(parent, layoutIds.salon)

                SalonRecordSummaryClubViewHolder(
                    view,
                    this::onChangeClubClicked,
                    this::onCallClubClicked,
                    this::onRouteClubClicked,
                    spellingResHelper,
                    { model.club }
                )
            }
        )
    }

    private fun inflateView(parent: ViewGroup, @LayoutRes layoutRes: Int): View {
        val view = layoutInflater.inflate(layoutRes, parent, false)

        return view.withPalette()
    }

    internal fun onChangeClubClicked() {
        // The chosen club comes back in onActivityResult under REQUEST_SELECT_CLUB.
        startDesignClubList(true, requestCode = REQUEST_SELECT_CLUB)
    }

    internal fun onCallClubClicked() {
        activity?.startPhoneCall(model.club?.phone)
    }

    internal fun onRouteClubClicked() {
        // Without a club nothing opens; missing coordinates are sent as 0.0.
        val club = model.club ?: return

        startMapRoute(location = LatLngLocation(club.lat ?: 0.0, club.lng ?: 0.0))
    }

    private fun createRecordsRangeItem(): RangeItem {
        // Built once when the range is created and shared by every record holder; null when the
        // fragment has no context.
        val staffIconPlaceholder = context?.let {
            DrawableProcessor(it).getDrawableWithTint(R.drawable.ic_make_outline_black_24dp, palette.icon)
        }

        return RangeItem(
            { model.records.size },
            { parent: ViewGroup, viewType: Int ->
                val layoutId = getRecordLayoutId(viewType)

                val view = inflateView(parent, layoutId)

                SalonRecordSummaryRecordViewHolder(
                    view,
                    spellingResHelper,
                    staffIconPlaceholder,
                    getString(R.string.salon_record_date_time_format),
                    model.withoutInstructorAllowed,
                    this::getPriceText,
                    null,
                    this::createRecordServiceView,
                    { position: Int -> model.records.getOrNull(position) },
                    this::onStaffClicked,
                    { position: Int -> onStaffClicked(position) },
                    this::onTimeClicked,
                    { position: Int -> onTimeClicked(position) },
                    { position: Int -> onServicesClicked(position) },
                    { position: Int -> presenter.removeRecord(position) },
                    this::onServicesClicked
                )
            }
        )
    }

    @LayoutRes
    private fun getRecordLayoutId(position: Int): Int {
        val record = model.records.getOrNull(position)

        return if (record?.isEditable == true) {
            layoutIds.recordEdited
        } else {
            layoutIds.recordFormed
        }
    }

    /**
     * Same editable test as getRecordLayoutId, applied to the service sub-row inflated inside a
     * record row.
     */
    internal fun createRecordServiceView(parent: ViewGroup, position: Int): View {
        val record = model.records.getOrNull(position)

        val layoutId = if (record?.isEditable == true) {
            layoutIds.recordEditedService
        } else {
            layoutIds.recordFormedService
        }

        return inflateView(parent, layoutId)
    }

    internal fun onStaffClicked(position: Int) {
        // Staff, time and services screens open only once a club with an id is set; position is
        // not used by these handlers.
        val clubId = model.club?.id ?: return

        activity?.startDesignSalonRecordStaffs(clubId, true)
    }

    internal fun onTimeClicked(position: Int) {
        if (model.club?.id == null) return

        activity?.startDesignSalonRecordSlots()
    }

    internal fun onServicesClicked(position: Int) {
        if (model.club?.id == null) return

        activity?.startDesignSalonRecordServices()
    }

    internal fun getPriceText(cost: Float?, penalty: Float?): String {
        // Returns empty text unless penalty is positive: a null or 0 penalty gives "". With cost
        // 100 and penalty 20, both go to model.moneyFormat, and if moneyFormat is null the result
        // is "".
        if ((penalty ?: 0f) <= 0f) return ""

        return model.moneyFormat?.format(cost ?: 0f, penalty ?: 0f, false) ?: ""
    }

    private fun createAddRecordRangeItem(): RangeItem {
        return RangeItem(
            { if (model.isAddRecordAllowed) 1 else 0 },
            { p1: ViewGroup, _ ->
                val view = inflateView(p1, layoutIds.addRecord)

                SalonRecordSummaryAddRecordViewHolder(
                    view,
                    this::onAddRecordClicked
                )
            }
        )
    }

    private fun createCommentRangeItem(): RangeItem {
        return RangeItem(
            { 1 },
            { parent, _ ->
                val view = inflateView(parent, layoutIds.comment)

                SalonRecordSummaryCommentViewHolder(
                    view,
                    onTextChangeListener = this::onCommentChanged,
                    dataProvider = { model.comment }
                )
            }
        )
    }

    internal fun onAddRecordClicked(position: Int) {
        presenter.addRecord()
    }

    internal fun onCommentChanged(position: Int, comment: String?) {
        // Forwards only real changes, so rebinding the comment row with the model's own text does
        // not call the presenter again; a null comment is sent as an empty string.
        if (model.comment != comment) {
            presenter.setComment(comment.orEmpty())
        }
    }

    override fun navigateToPayment(paramId: String) {
        activity?.startDesignPaymentForm(paramId)
    }

    override fun onReserveSuccess() {
        activity?.startDesignSalonRecordsHistory()
    }

    override fun navigateToLogin() {
        // Uses requireActivity, so this throws when the fragment is detached, while the other
        // navigation methods do nothing in that case.
        requireActivity().startDesignAuth()
    }

    override fun onDataLoaded(data: SalonRecordViewModel) {
        // A model without a club only makes the presenter set the club from the arguments or the
        // default; the model, button and list are left unchanged on this path.
        if (data.club == null) {
            val clubId = getArgClubId()

            presenter.setClub(clubId)
        } else {
            model = data

            setConfirmEnabled(data.isSubmitAllowed)

            // The offset is read before the adapter is re-set, because rebinding can reset the
            // scroll position.
            val dy = salonRecordSummaryRecyclerView.computeVerticalScrollOffset()

            // Re-setting the adapter rebinds all items; restore the previous scroll position afterwards
            salonRecordSummaryRecyclerView.adapter = salonRecordSummaryRecyclerView.adapter

            // Restores only a real offset; for example, dy = 240 px gives scrollBy(0, 240), while
            // 0 skips the call.
            if (dy > 0) {
                salonRecordSummaryRecyclerView.scrollBy(0, dy)
            }
        }
    }

    private fun getArgClubId(): String {
        return arguments?.getString(EXTRA_CLUB_ID) ?: accountPrefs.getSettings().defaultClubId
    }

    private fun setConfirmEnabled(enabled: Boolean) {
        salonRecordSummaryConfirmButton.isEnabled = enabled

        // The pinned copy follows the same state; nothing happens when there is no shared manager
        // or no view under the tag.
        val pinCheckoutView = getSharedViewManager()?.getView(PIN_VIEW_TAG)

        pinCheckoutView?.isEnabled = enabled
    }

    override fun onResume() {
        super.onResume()

        // addView reports whether the manager took the pinned copy; a missing manager counts as
        // false, so the fragment's own button stays visible.
        val sharedConsumed = getSharedViewManager()?.addView(PIN_VIEW_TAG, this::createSharedConfirmButton) ?: false

        // The own button is hidden while the shared pinned copy is shown
        salonRecordSummaryConfirmButton.isVisible = !sharedConsumed
    }

    /**
     * Text and enabled state are copied once at creation, and later enabled changes come through
     * setConfirmEnabled. Clicks call performClick on the in-layout button, so both buttons reach
     * presenter.submit through the one listener set in onViewCreated.
     */
    internal fun createSharedConfirmButton(parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.design_confirm_button_rounded, parent, false)
        val primaryView = view.withPalette()

        (primaryView as? TextView)?.run {
            text = salonRecordSummaryConfirmButton.text
            isEnabled = salonRecordSummaryConfirmButton.isEnabled

            setOnClickListener {
                salonRecordSummaryConfirmButton.performClick()
            }
        }

        return primaryView
    }

    override fun onPause() {
        super.onPause()

        // Counterpart of the addView in onResume, so the pinned button exists only while this
        // fragment is resumed.
        getSharedViewManager()?.removeView(PIN_VIEW_TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            REQUEST_SELECT_CLUB -> {
                // A missing id in the result leaves the club unchanged; a found id is turned into
                // a String before reaching the presenter.
                ClubListActivity.getClubIdFromData(data)?.let {
                    val clubId = it.toString()

                    presenter.setClub(clubId)
                }
            }

            REQUEST_PAYMENT -> {
                // A successful payment result is handled like a finished reservation and opens the
                // records history.
                onReserveSuccess()
            }
        }
    }

    /**
     * Returns the same canvas layout whatever the variant.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_salon_record_summary_canvas
    }

    override fun getComponentName() = "salon_booking"
}
