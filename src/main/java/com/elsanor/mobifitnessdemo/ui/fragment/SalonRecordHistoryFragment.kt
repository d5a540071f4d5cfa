/*
 * Shows the user's salon bookings in two swipeable tabs, upcoming and past, each a pull-to-refresh
 * list with an empty-state view. Both list adapters read the mutable `model` field through
 * lambdas, so onDataLoaded only has to replace `model` and notify the pager for every page to
 * rebind. The club id comes from the arguments, or from the account's default club, and is handed
 * to the presenter in onScreenReady. Row actions go to the presenter, but cancelling an upcoming
 * booking first shows a confirmation dialog whose answer returns through onPositiveButtonClicked.
 * The presenter's callbacks then open the record or reschedule screens.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordHistoryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordHistoryViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecord
import com.elsanor.mobifitnessdemo.ui.common.startSalonReschedule
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.SalonRecordHistoryAdapter
import org.joda.time.DateTime

class SalonRecordHistoryFragment : DesignMvpFragment<SalonRecordHistoryView, SalonRecordHistoryPresenter>(),
    SalonRecordHistoryView, AlertDialogFragment.AlertDialogListener {

    companion object {
        private const val EXTRA_CLUB_ID = "extra_club_id"
        private const val DIALOG_CANCEL_RESERVE = 1
        private const val ARG_CANCEL_BOOKING_ID = "arg_cancel_booking_id"

        /**
         * Writes the club id into the given bundle, changing it in place, or into a new one; a
         * null clubId is stored as well, and argClubId then falls back to the default club.
         */
        fun with(bundle: Bundle? = null, clubId: String? = null): Bundle {
            val arg = bundle ?: Bundle()
            return arg.apply { putString(EXTRA_CLUB_ID, clubId) }
        }

        /**
         * The screen's base arguments are built first and the extra bundle is copied over them, so
         * a key present in both keeps the extra bundle's value.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): SalonRecordHistoryFragment {
            return SalonRecordHistoryFragment().apply {
                arguments = getArgBundle(screen).apply {
                    bundle?.let { putAll(it) }
                }
            }
        }
    }

    private lateinit var salonOrderListViewPager: ViewPager
    private lateinit var salonOrderListTabLayout: TabLayout

    override fun getComponentName(): String = "salon_my_bookings"

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_salon_record_history
    }

    /**
     * Replaced whole on each load; the adapters look items up here at bind and click time, so they
     * never keep an old list.
     */
    private var model: SalonRecordHistoryViewModel = SalonRecordHistoryViewModel()

    /**
     * Read on each access rather than cached, falling back to the account's default club when no
     * id was passed.
     */
    private val argClubId: String
        get() {
            val id = arguments?.getString(EXTRA_CLUB_ID)
            return id ?: accountPrefs.getSettings().defaultClubId
        }

    private fun createRecyclerAdapters(): List<SalonRecordHistoryAdapter> = listOf(
        createUpcomingAdapter(), createPastAdapter()
    )

    /**
     * The "cards" palette selects the card item layout. A click position indexes itemsUpcoming at
     * click time, so it must match the model the list was last bound to. Cancel here asks for
     * confirmation instead of deleting at once.
     */
    private fun createUpcomingAdapter(): SalonRecordHistoryAdapter {
        val isCards = paletteName == "cards"
        val layoutId = if (isCards) {
            R.layout.component_salon_record_history_item_upcoming_cards
        } else {
            R.layout.component_salon_record_history_item_upcoming_canvas
        }
        return SalonRecordHistoryAdapter(
            isCards = isCards,
            container = this,
            itemRootLayoutId = layoutId,
            itemDetailsLayoutId = R.layout.component_salon_record_history_item_service,

            itemsSizeProvider = { model.itemsUpcoming.size },
            itemProvider = { model.itemsUpcoming[it] },

            serviceDateProvider = { dateFormat(it.start) },
            servicePriceProvider = { moneyFormat(it.price) },
            serviceNameLabelProvider = { spellingResHelper.getString(R.string.salon_staff) },
            cancelClickListener = this@SalonRecordHistoryFragment::cancelUpcomingRecord,
            rescheduleClickListener = { presenter.rescheduleRecord((model.itemsUpcoming[it]).id) }
        )
    }

    /**
     * Same wiring as the upcoming list, but over itemsPast; cancel deletes the record without a
     * dialog, and the book action asks the presenter to repeat it.
     */
    private fun createPastAdapter(): SalonRecordHistoryAdapter {
        val isCards = paletteName == "cards"
        val layoutId = if (isCards) {
            R.layout.component_salon_record_history_item_past_cards
        } else {
            R.layout.component_salon_record_history_item_past_canvas
        }
        return SalonRecordHistoryAdapter(
            isCards = isCards,
            container = this,
            itemRootLayoutId = layoutId,
            itemDetailsLayoutId = R.layout.component_salon_record_history_item_service,

            itemsSizeProvider = { model.itemsPast.size },
            itemProvider = { model.itemsPast[it] },

            serviceDateProvider = { dateFormat(it.start) },
            servicePriceProvider = { moneyFormat(it.price) },
            serviceNameLabelProvider = { spellingResHelper.getString(R.string.salon_staff) },
            cancelClickListener = { presenter.deleteRecord((model.itemsPast[it]).id) },
            bookClickListener = { presenter.repeatRecord((model.itemsPast[it]).id) },
        )
    }

    /**
     * Formats with a Joda pattern taken from a string resource, so the format can differ per
     * locale.
     */
    private fun dateFormat(time: DateTime) = time.toString(
        getString(R.string.salon_record_date_time_format)
    )

    /**
     * Yields an empty string until the loaded model supplies a money format.
     */
    private fun moneyFormat(amount: Float?) = model.moneyFormat?.format(amount, false) ?: ""

    /**
     * Returns silently when the fragment is detached. The booking id is read now and travels in
     * the dialog params, so the confirmation deletes this booking even if the model is replaced
     * while the dialog is open.
     */
    private fun cancelUpcomingRecord(position: Int) {
        val context = this.context ?: return
        val bookingId = model.itemsUpcoming[position].id
        val args = Bundle().apply {
            putString(ARG_CANCEL_BOOKING_ID, bookingId)
        }
        AlertDialogFragment.AlertDialogBuilder(context).setRequestCode(DIALOG_CANCEL_RESERVE)
            .setMessage(getString(R.string.customer_records_dialog_cancel_booking_message))
            .setPositiveButtonText(R.string.yes)
            .setNegativeButtonText(R.string.no)
            .setParams(args)
            .build()
            .show(childFragmentManager, null)
    }

    /**
     * Only the cancel-booking request code is handled; params without a booking id are ignored.
     */
    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        when (requestCode) {
            DIALOG_CANCEL_RESERVE -> {
                val bookingId = params.getString(ARG_CANCEL_BOOKING_ID) ?: return
                presenter.deleteRecord(bookingId)
            }
        }
    }

    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        salonOrderListViewPager = view.findViewById(R.id.salonOrderListViewPager)
        salonOrderListTabLayout = view.findViewById(R.id.salonOrderListTabLayout)

        // The pager needs its adapter before setupWithViewPager so the tabs can take their titles
        // from it.
        initViewPager()
        salonOrderListTabLayout.setupWithViewPager(salonOrderListViewPager)
    }

    private fun initViewPager() {
        val recyclerAdapters = createRecyclerAdapters()
        // The page count is fixed at two. Page 0 uses the upcoming adapter and page 1 the past
        // adapter, matching the order in createRecyclerAdapters.
        salonOrderListViewPager.adapter = RecordsPagerAdapter(
            context = salonOrderListViewPager.context,
            paletteProvider = this,

            // Two pages: upcoming and past records
            sizeProvider = { 2 },
            titleProvider = ::getPageTitle,
            isLoading = { model.isLoading },
            refreshListener = { presenter.getData() },
            adapterProvider = { recyclerAdapters[it] }
        )
    }

    /**
     * Any position other than 0 is titled as past sessions.
     */
    private fun getPageTitle(position: Int): String {
        return when (position) {
            0 -> getString(R.string.upcoming_sessions)
            else -> getString(R.string.past_sessions)
        }
    }

    /**
     * Pages are built once per position and cached, never destroyed, so each page's refresh layout
     * and adapter survive tab switches and data reloads.
     */
    class RecordsPagerAdapter(
        private val context: Context,
        private val paletteProvider: ColorStyler.PaletteProvider,

        private val sizeProvider: () -> Int,
        private val titleProvider: (Int) -> String,
        private val isLoading: (Int) -> Boolean,
        private val refreshListener: (Int) -> Unit,
        private val adapterProvider: (Int) -> SalonRecordHistoryAdapter
    ) : PagerAdapter() {

        /**
         * Keyed by page position; filled in instantiateItem.
         */
        private val cachedViews = mutableMapOf<Int, ViewPageHolder>()

        /**
         * instantiateItem returns the page view itself as the key object, so identity is plain
         * equality.
         */
        override fun isViewFromObject(view: View, item: Any) = view == item

        override fun getPageTitle(position: Int): CharSequence {
            return titleProvider(position)
        }

        override fun getCount(): Int {
            return sizeProvider()
        }

        /**
         * Left as a no-op: page views stay both in the container and in cachedViews.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = Unit

        // Makes the pager rebind every page on notifyDataSetChanged
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        /**
         * Reuses the cached holder or creates one. The view is added only when no child sits at
         * that index and the index is at most childCount, since addView would throw otherwise:
         * with no children, page 0 goes in at 0, then page 1 goes in at 1. Each call then
         * refreshes the spinner, rebinds the list and shows the empty view when the adapter has 0
         * items.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pageHolder = cachedViews[position] ?: createViewPageHolder(container, position).apply {
                cachedViews[position] = this
            }
            if (container.getChildAt(position) == null) {
                if (container.childCount >= position) {
                    container.addView(pageHolder.view, position)
                }
            }

            pageHolder.swipeRefreshLayout.isRefreshing = isLoading(position)

            pageHolder.recyclerView.adapter?.notifyDataSetChanged()
            pageHolder.emptyView.isVisible = (pageHolder.recyclerView.adapter?.itemCount ?: 0) == 0

            return pageHolder.view
        }

        /**
         * Not attached here; instantiateItem decides where the view goes. The palette is applied
         * to the new view.
         */
        private fun createView(container: ViewGroup): View {
            return LayoutInflater.from(context).inflate(
                R.layout.component_salon_record_history_list, container, false
            ).withPalette(paletteProvider)
        }

        /**
         * Runs once per position, so the refresh listener's captured position and the single
         * bottom-spacing decorator are set up only once for each page.
         */
        private fun createViewPageHolder(container: ViewGroup, position: Int): ViewPageHolder {
            val view = createView(container)
            return ViewPageHolder(view).apply {
                swipeRefreshLayout.setOnRefreshListener {
                    refreshListener(position)
                }
                val bottomSpacing = recyclerView.resources.getDimensionPixelOffset(R.dimen.base_padding)
                recyclerView.addItemDecoration(LastItemSpaceDecorator(space = bottomSpacing))
                recyclerView.adapter = adapterProvider(position)
            }
        }
    }

    /**
     * Looks the three child views up once, when the page is created.
     */
    class ViewPageHolder(val view: View) {

        val swipeRefreshLayout: SwipeRefreshLayout = view.findViewById(R.id.salonOrderListSwipeRefreshLayout)
        val recyclerView: RecyclerView = view.findViewById(R.id.salonOrderListRecyclerView)
        val emptyView: View = view.findViewById(R.id.salonOrderListEmptyView)
    }

    /**
     * The club id is passed only after the base screen reports it is ready.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        presenter.setClub(argClubId)
    }

    /**
     * Notifying the pager reruns instantiateItem for each page, because getItemPosition returns
     * POSITION_NONE. When displayPastFirst is set, the pager jumps to the past tab (index 1);
     * otherwise the current tab stays.
     */
    override fun onDataLoaded(data: SalonRecordHistoryViewModel) {
        model = data
        salonOrderListViewPager.adapter?.notifyDataSetChanged()
        if (data.displayPastFirst) {
            salonOrderListViewPager.currentItem = 1
        }
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    override fun onRepeatRecordPrepared() {
        activity?.startDesignSalonRecord()
    }

    /**
     * The id from the presenter is passed to the reschedule screen unchanged; nothing happens
     * without an activity.
     */
    override fun navigateToReschedule(paramId: String) {
        activity?.startSalonReschedule(paramId)
    }
}
