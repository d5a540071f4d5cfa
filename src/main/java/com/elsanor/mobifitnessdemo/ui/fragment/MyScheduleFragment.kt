/*
 * Shows the signed-in user's booked classes as a sectioned list, with an optional strip for
 * switching between customers on the account. The presenter pushes a MyScheduleViewModel into
 * onDataChanged, which replaces the model field and refreshes both adapters. The adapters hold no
 * data of their own: they read the current model through lambdas on each call, so replacing the
 * model must be followed by notifyDataSetChanged. Loading starts from onScreenReady or a
 * swipe-to-refresh. Customer taps go back to the presenter, and schedule taps open a details
 * screen.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.UserSchedulePresenter
import com.elsanor.mobifitnessdemo.mvp.view.UserScheduleView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.MyScheduleViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignNotificationSettings
import com.elsanor.mobifitnessdemo.ui.common.startDesignScheduleDetails
import com.elsanor.mobifitnessdemo.ui.widgets.FirstItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.ScheduleUtils
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.views.SpaceItemDecoration

class MyScheduleFragment : DesignMvpFragment<UserScheduleView, UserSchedulePresenter>(), UserScheduleView {

    /**
     * Read lazily by both adapters' provider lambdas, so it must always be the latest model; EMPTY
     * keeps the lists valid before the first load.
     */
    private var model = MyScheduleViewModel.EMPTY

    private lateinit var customersContainer: View
    private lateinit var emptyView: View
    private lateinit var myScheduleSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var myScheduleCustomerRecycleView: RecyclerView
    private lateinit var myScheduleRecycleView: RecyclerView

    override fun getComponentName(): String = "my_schedule"

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper) = super.getTitle(context, spellingHelper) ?: spellingHelper.getString(R.string.my_classes)

    /**
     * Options-menu callbacks below are only delivered because this flag is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.user_schedule_fragment_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns true only for the notification-settings item, marking it handled; any other item
     * falls back to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_notification_settings) {
            activity?.startDesignNotificationSettings()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The views must be bound before the init calls that follow, because those calls attach
     * decorations and adapters to them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customersContainer = view.findViewById(R.id.myScheduleCustomersContainer)
        emptyView = view.findViewById(R.id.myScheduleEmptyView)
        myScheduleSwipeRefreshLayout = view.findViewById(R.id.myScheduleSwipeRefreshLayout)
        myScheduleCustomerRecycleView = view.findViewById(R.id.myScheduleCustomerRecycleView)
        myScheduleRecycleView = view.findViewById(R.id.myScheduleRecycleView)
        myScheduleSwipeRefreshLayout.setOnRefreshListener { presenter.loadData() }
        initEmptyView()
        initCustomersRecyclerView()
        initScheduleRecyclerView()
    }

    /**
     * Picks the empty-state text by whether favourites are enabled. It then swaps in the
     * navigation title, so the text matches the menu label for this screen.
     */
    private fun initEmptyView() {
        val addDescriptionId = if (franchisePrefs.isAddToFavouritesEnabled) {
            R.string.schedule_empty_state_add_description
        } else {
            R.string.schedule_empty_state_add_description_no_favorites
        }
        var addDescriptionWithNavName = getString(addDescriptionId)
        val navigation = franchisePrefs.findNavigationItemByAction("myschedule")

        // Replacement happens only when the returned navigation item really carries the
        // "myschedule" action; otherwise the resource text is used unchanged.
        if ("myschedule" == navigation.action) {
            // The resource string is compiled as a regex, so any regex metacharacters in it act as
            // patterns. Only the first match is replaced.
            addDescriptionWithNavName = Regex(getString(R.string.my_classes_for_replace_to_navigation_title))
                    .replaceFirst(addDescriptionWithNavName, navigation.title)
        }
        emptyView.findViewById<TextView>(R.id.myScheduleEmptyStateDescriptionView).text =
                spellingResHelper.getString(addDescriptionWithNavName, addDescriptionId)
    }

    /**
     * Hides a single-customer list by reporting a count of 0. For example, 1 customer gives 0 rows
     * and 3 customers give 3 rows, which matches customersContainer being shown only when there
     * are more than one.
     */
    private fun initCustomersRecyclerView() {
        getCustomerRecyclerViewDecorations().forEach { myScheduleCustomerRecycleView.addItemDecoration(it) }
        myScheduleCustomerRecycleView.adapter = CustomerRecyclerAdapter(
                this,
                R.layout.component_my_schedule_customer_list_item_normal,
                R.layout.component_my_schedule_customer_list_item_active,
                dataCountProvider = { if (model.customers.size <= 1) 0 else model.customers.size },
                dataProvider = { model.customers[it] },
                isSelected = { model.customers[it].id == model.selectedCustomerId },
                onClickListener = { presenter.selectCustomer(model.customers[it].id) }
        )
    }

    /**
     * Edge spacing of base_padding before the first and after the last item is added only outside
     * the "cards" palette. The small_padding spacer between items is added for every palette.
     */
    private fun getCustomerRecyclerViewDecorations(): List<RecyclerView.ItemDecoration> {
        val isCardsPalette = paletteName == "cards"

        val decorations = mutableListOf<RecyclerView.ItemDecoration>()

        if (!isCardsPalette) {
            decorations.add(FirstItemSpaceDecorator(0, resources.getDimensionPixelOffset(R.dimen.base_padding)))
            decorations.add(LastItemSpaceDecorator(0, resources.getDimensionPixelOffset(R.dimen.base_padding)))
        }

        decorations.add(SpaceItemDecoration(0, resources.getDimensionPixelOffset(R.dimen.small_padding)))
        return decorations.toList()
    }

    /**
     * In the "cards" palette the schedule list gets base_padding before its first item. Adapter
     * lambdas read the model at call time rather than copying it.
     */
    private fun initScheduleRecyclerView() {
        val isCardsPalette = paletteName == "cards"
        if (isCardsPalette) {
            myScheduleRecycleView.addItemDecoration(FirstItemSpaceDecorator(0, resources.getDimensionPixelOffset(R.dimen.base_padding)))
        }
        myScheduleRecycleView.adapter = MyScheduleRecyclerAdapter(
                this,
                layoutIds = getListItemsLayoutIds(),
                personalTitle = spellingResHelper.getString(R.string.personal_class),
                dataCountProvider = { model.items.size },
                dataProvider = { model.items[it] },
                spellingResProvider = { spellingResHelper },
                waitingListLabelProvider = { spellingResHelper.getString(R.string.schedule_items_in_waiting_list) },
                itemClickListener = ::onScheduleItemClicked
        )
    }

    /**
     * Both palettes use the canvas header layout for the waiting-list label, which is why
     * WaitingListLabelViewHolder looks up the section title view id.
     */
    private fun getListItemsLayoutIds(): LayoutIds {
        return if (paletteName == "cards") LayoutIds(
                R.layout.component_my_schedule_item_header_cards,
                R.layout.component_my_schedule_item_footer_cards,
                R.layout.component_my_schedule_item_cards,
                R.layout.component_my_schedule_item_header_canvas
        ) else LayoutIds(
                R.layout.component_my_schedule_item_header_canvas,
                R.layout.component_my_schedule_item_footer_canvas,
                R.layout.component_my_schedule_item_canvas,
                R.layout.component_my_schedule_item_header_canvas
        )
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    /**
     * Positions that hold sections, labels or footers are not Items, so the safe cast returns
     * early and the tap does nothing.
     */
    internal fun onScheduleItemClicked(position: Int) {
        val record = model.items[position] as? MyScheduleViewModel.Item ?: return
        // Rental items have no details screen
        if (record.type != "rental") {
            requireActivity().startDesignScheduleDetails(record.id)
        }
    }

    /**
     * The model is assigned before the notifications, because the adapters re-read it through
     * their lambdas while rebinding. The empty view is hidden during loading, so it does not flash
     * before the first result arrives.
     */
    override fun onDataChanged(data: MyScheduleViewModel) {
        model = data
        customersContainer.isVisible = data.customers.size > 1
        myScheduleCustomerRecycleView.adapter?.notifyDataSetChanged()
        myScheduleRecycleView.adapter?.notifyDataSetChanged()
        myScheduleSwipeRefreshLayout.isRefreshing = model.isLoading
        emptyView.isVisible = model.items.isEmpty() && !model.isLoading
    }

    override fun getCanvasLayoutId(variant: String) = R.layout.component_my_schedule_canvas

    override fun getCardsLayoutId(variant: String) = R.layout.component_my_schedule_cards

    /**
     * Layout resources for each schedule row kind, chosen per palette in getListItemsLayoutIds and
     * mapped from view types in MyScheduleRecyclerAdapter.getLayoutId.
     */
    data class LayoutIds(
            @LayoutRes val headerId: Int,
            @LayoutRes val footerId: Int,
            @LayoutRes val itemId: Int,
            @LayoutRes val waitingListLabelId: Int
    )

    /**
     * Binds one customer row. The default customer shows the my_account string instead of its own
     * subtitle.
     */
    class CustomerInfoViewHolder(
            view: View,
            private val dataProvider: (position: Int) -> MyScheduleViewModel.CustomerInfo,
            private val onClickListener: (position: Int) -> Unit
    ) : SimpleRecyclerViewHolder(view) {

        private val titleView: TextView = view.findViewById(R.id.myScheduleCustomerTitleView)
        private val subtitleView: TextView = view.findViewById(R.id.myScheduleCustomerSubtitleView)

        init {
            // dataPosition is read when the click happens, so a recycled holder reports its
            // current position.
            view.setOnClickListener { onClickListener(dataPosition) }
        }

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val customer = dataProvider(position)
            titleView.text = customer.title
            subtitleView.text = if (customer.isDefaultCustomer) itemView.context.getString(R.string.my_account) else customer.subtitle
        }
    }

    /**
     * Renders the selected customer with a separate layout by giving it its own view type. Count,
     * data, selection state and clicks are all delegated to the fragment's lambdas.
     */
    class CustomerRecyclerAdapter(
            paletteProvider: ColorStyler.PaletteProvider,
            @LayoutRes private val normalItemLayoutId: Int,
            @LayoutRes private val selectedItemLayoutId: Int,
            private val dataCountProvider: () -> Int,
            private val dataProvider: (position: Int) -> MyScheduleViewModel.CustomerInfo,
            private val isSelected: (position: Int) -> Boolean,
            private val onClickListener: (position: Int) -> Unit
    ) : BaseDesignRecyclerAdapter(paletteProvider = paletteProvider) {

        /**
         * Normal rows are type 1 and the selected row is type 2. getLayoutId maps any type other
         * than 2 to the normal layout.
         */
        private val viewTypeNormal = 1
        private val viewTypeSelected = viewTypeNormal + 1

        override fun getItemViewType(position: Int) = if (isSelected(position)) viewTypeSelected else viewTypeNormal

        @LayoutRes
        override fun getLayoutId(viewType: Int) = if (viewType == viewTypeSelected) selectedItemLayoutId else normalItemLayoutId

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = createDesignView(parent, viewType)
            return CustomerInfoViewHolder(view, dataProvider, onClickListener)
        }

        override fun getItemCount() = dataCountProvider()

        @LayoutRes
        override fun getWrapperLayoutId() = R.layout.component_my_schedule_customer_list_item_wrapper_card
    }

    /**
     * Renders a flat list of GroupedItem entries in which each entry's viewType picks both its
     * layout and its holder class. Sections, items, waiting-list labels and footers are mixed in
     * one list.
     */
    class MyScheduleRecyclerAdapter(
            paletteProvider: ColorStyler.PaletteProvider,
            private val layoutIds: LayoutIds,
            private val personalTitle: String,
            private val dataCountProvider: () -> Int,
            private val dataProvider: (position: Int) -> MyScheduleViewModel.GroupedItem,
            private val spellingResProvider: () -> SpellingResHelper,
            private val waitingListLabelProvider: (position: Int) -> String,
            private val itemClickListener: (position: Int) -> Unit
    ) : BaseDesignRecyclerAdapter(paletteProvider = paletteProvider) {

        /**
         * These casts rely on each entry's viewType matching its class. A mismatch throws
         * ClassCastException when the holder binds.
         */
        private val headerContentProvider = { position: Int -> dataProvider(position) as MyScheduleViewModel.Section }
        private val itemContentProvider = { position: Int -> dataProvider(position) as MyScheduleViewModel.Item }

        override fun getItemViewType(position: Int): Int {
            return dataProvider(position).viewType
        }

        @LayoutRes
        override fun getLayoutId(viewType: Int) = when (viewType) {
            MyScheduleViewModel.VIEW_TYPE_ITEM -> layoutIds.itemId
            MyScheduleViewModel.VIEW_TYPE_SECTION -> layoutIds.headerId
            MyScheduleViewModel.VIEW_TYPE_WAITING_LIST_LABEL -> layoutIds.waitingListLabelId
            else -> layoutIds.footerId
        }

        override fun getItemCount() = dataCountProvider()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = createDesignView(parent, viewType)
            return when (viewType) {
                MyScheduleViewModel.VIEW_TYPE_ITEM -> ItemViewHolder(view, personalTitle, itemContentProvider, spellingResProvider, itemClickListener)
                MyScheduleViewModel.VIEW_TYPE_SECTION -> HeaderViewHolder(view, headerContentProvider)
                MyScheduleViewModel.VIEW_TYPE_WAITING_LIST_LABEL -> WaitingListLabelViewHolder(view, waitingListLabelProvider)
                else -> FooterViewHolder(view)
            }
        }
    }

    class HeaderViewHolder(
            view: View,
            val contentProvider: (position: Int) -> MyScheduleViewModel.Section
    ) : SimpleRecyclerViewHolder(view) {

        private var titleView: TextView = view.findViewById(R.id.myScheduleSectionTitle)

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val section = contentProvider(position)
            titleView.text = section.title
        }
    }

    class WaitingListLabelViewHolder(
            view: View,
            val contentProvider: (position: Int) -> String
    ) : SimpleRecyclerViewHolder(view) {

        private var titleView: TextView = view.findViewById(R.id.myScheduleSectionTitle)

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            titleView.text = contentProvider(position)
        }
    }

    /**
     * Binds one booked class: title with any rental or course markers, place, trainers, change
     * notice, time, duration, flag icons and an inactive fade.
     */
    class ItemViewHolder(
            view: View,
            val personalTitle: String,
            val contentProvider: (position: Int) -> MyScheduleViewModel.Item,
            private val spellingResProvider: () -> SpellingResHelper,
            clickListener: (position: Int) -> Unit
    ) : SimpleRecyclerViewHolder(view) {

        private val labelIconView: ImageView = view.findViewById(R.id.labelIconView)
        private val changeIconView: ImageView = view.findViewById(R.id.changeIcon)
        private val timeView: TextView = view.findViewById(R.id.timeView)
        private val durationView: TextView = view.findViewById(R.id.durationView)
        private val titleView: TextView = view.findViewById(R.id.titleView)
        private val clubView: TextView = view.findViewById(R.id.clubView)
        private val roomView: TextView = view.findViewById(R.id.roomView)
        private val trainerView: TextView = view.findViewById(R.id.trainerView)
        private val changeView: TextView = view.findViewById(R.id.changeView)
        private val labelNewView: View = view.findViewById(R.id.labelNewView)
        private val iconFreeView: View = view.findViewById(R.id.iconFreeView)
        private val iconCurrencyView: View = view.findViewById(R.id.iconCurrencyView)
        private val iconFlameView: View = view.findViewById(R.id.iconFlameView)
        private val iconPhoneView: View = view.findViewById(R.id.iconPhoneView)
        /**
         * The palette is read once per holder, so titleColor is fixed at construction and not
         * refreshed when rebinding.
         */
        private val paletteProvider = ColorStyler.paletteProvider(view.context)

        private val titleColor = paletteProvider.palette.textSecondary

        init {
            view.setOnClickListener { clickListener(dataPosition) }
        }

        @SuppressLint("SetTextI18n")
        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val item = contentProvider(position)

            // Personal classes show the shared personalTitle string instead of their own title.
            val title = if (item.isPersonal) personalTitle else item.title
            val spannable = SpannableString(title)
            val spannableBuilder = SpannableStringBuilder()
            spannableBuilder.append(spannable)

            val isRental = item.type == "rental"
            // Rental rows get a red suffix appended to the title. The first suffix is used when
            // the change title is non-empty and the second otherwise.
            if (isRental) {
                val rentalTitle = if (item.change.title.isNotEmpty())
                    " Отмена"
                else
                    " Аренда"

                val spannableRental = SpannableString(rentalTitle)
                spannableRental.setSpan(
                        ForegroundColorSpan(Color.RED), 0, spannableRental.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                spannableBuilder.append(spannableRental)
            }
            titleView.text = spannableBuilder

            // Course activities append the course label in titleColor to the same builder. Rentals
            // keep the red-suffixed text already set. All other rows replace it with the plain
            // title through setTextOrHide.
            if (item.isCourseActivity) {

                val courseTitle = itemView.context.getString(R.string.schedule_course_title)
                titleView.text = with(Utils) { spannableBuilder.append(courseTitle, titleColor) }
            } else if (isRental) {
                titleView.isVisible = true
            } else {
                val courseTitle = if (item.isPersonal) personalTitle else item.title
                setTextOrHide(titleView, courseTitle)
            }

            setTextOrHide(clubView, item.club)
            setTextOrHide(roomView, item.room)

            // Trainer names are joined by a Utils extension, which is given the and_other string
            // to use when there are several names.
            setTextOrHide(trainerView, with(Utils) { item.trainers.joinNames(nameForMultiple = itemView.context.getString(R.string.and_other)) })

            val changeTitle = ScheduleUtils.getChangeTitleInSchedule(item.change.title, item.change.type, spellingResProvider())
            setTextOrHide(changeView, changeTitle)

            // A time of 0 millis is passed as null, so no formatted time is given for unset times.
            setTextOrHide(timeView, if (item.time.millis == 0L) null else TimeUtils.formatScheduleTime(item.time))

            // The label icon is tinted with the item's own color value.
            ImageViewCompat.setImageTintList(labelIconView, ColorStateList.valueOf(item.color))

            labelNewView.isVisible = item.isNew
            changeIconView.isVisible = item.change.isVisible
            iconFreeView.isVisible = item.hasFirstFree
            iconCurrencyView.isVisible = item.isCommerce
            iconFlameView.isVisible = item.isFlame
            iconPhoneView.isVisible = item.hasCall

            // Inactive classes are drawn at half opacity. The alpha is set on every bind, so
            // recycled views do not keep a stale fade.
            itemView.alpha = if (item.isActive) 1f else 0.5f

            // A duration of 0 is passed as null. A duration of 45 becomes "45", a space, and then
            // the minutes_short string.
            setTextOrHide(durationView, if (item.duration == 0) null else "${item.duration} ${itemView.context.getString(R.string.minutes_short)}")
        }
    }

    class FooterViewHolder(itemView: View) : SimpleRecyclerViewHolder(itemView)

    companion object {

        /**
         * Puts the screen name into the fragment's arguments, using the bundle format from
         * DesignFragment.getArgBundle.
         */
        fun newInstance(screenName: String): MyScheduleFragment {
            val fragment = MyScheduleFragment()
            fragment.arguments = DesignFragment.getArgBundle(screenName)
            return fragment
        }
    }

}
