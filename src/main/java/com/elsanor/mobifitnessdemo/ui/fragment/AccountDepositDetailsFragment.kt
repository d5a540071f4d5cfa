/*
 * Shows one deposit's balance and its paged transaction history in a pull-to-refresh list. The
 * presenter delivers a DepositDetailsViewModel through onDataLoaded. The fragment keeps that model
 * and hands the inner Adapter lambdas that read it on demand, so every notify call re-reads the
 * fragment's current state instead of an adapter-held copy. The list is an optional header row,
 * the history rows, and one trailing loading row. Binding that loading row asks the presenter for
 * the next page unless a request is running or the model is complete.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.model.DepositDetailsViewModel
import com.elsanor.mobifitnessdemo.mvp.presenter.DepositDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.DepositDetailsView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAccountBalanceReplenishment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId

/**
 * Acts as the DepositDetailsView that the presenter calls back, and supplies its own palette to
 * the adapter.
 */
class AccountDepositDetailsFragment : DesignMvpFragment<DepositDetailsView, DepositDetailsPresenter>(), DepositDetailsView {

    private lateinit var depositDetailsSwipeLayout: SwipeRefreshLayout
    private lateinit var depositDetailsRecyclerView: RecyclerView

    /**
     * Set in onViewCreated before the adapter is built; the adapter reads it through a lambda, so
     * it must be initialised before the first layout pass.
     */
    private lateinit var layoutIds: LayoutIds

    /**
     * Starts as EMPTY, so the header row is absent and the list holds only the loading row until
     * the first onDataLoaded.
     */
    private var model = DepositDetailsViewModel.EMPTY

    override fun getComponentName() = COMPONENT_NAME

    override fun getCanvasLayoutId(variant: String) = R.layout.component_account_deposit_details

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper) = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: layoutIds and the view references must exist before initRecyclerView
        // wires the adapter and listeners to them.
        layoutIds = createLayoutIds()
        initViews(view)
        initViewsListeners()
        initRecyclerView()
    }

    private fun createLayoutIds(): LayoutIds {
        // Only the "cards" variant gets the card layouts; any other palette name falls back to
        // canvas, and both share the loading layout.
        return if (paletteName == VARIANT_CARDS) {
            LayoutIds(
                listHeaderLayoutId = R.layout.component_account_deposit_details_header_cards,
                listLoadingLayoutId = R.layout.component_account_deposit_details_loading,
                itemHeaderLayoutId = R.layout.component_account_deposit_details_list_transaction_header_cards,
                itemLayoutId = R.layout.component_account_deposit_details_list_item_transaction_cards,
                itemFooterLayoutId = R.layout.component_account_deposit_details_list_item_transaction_footer_cards
            )
        } else {
            LayoutIds(
                listHeaderLayoutId = R.layout.component_account_deposit_details_header_canvas,
                listLoadingLayoutId = R.layout.component_account_deposit_details_loading,
                itemHeaderLayoutId = R.layout.component_account_deposit_details_list_transaction_header_canvas,
                itemLayoutId = R.layout.component_account_deposit_details_list_item_transaction,
                itemFooterLayoutId = R.layout.component_account_deposit_details_list_item_transaction_footer_canvas
            )
        }
    }

    private fun initViews(view: View) {
        depositDetailsSwipeLayout = view.findViewById(R.id.depositDetailsSwipeLayout)
        depositDetailsRecyclerView = view.findViewById(R.id.depositDetailsRecyclerView)
    }

    private fun initViewsListeners() {
        // A pull-to-refresh passes true, while the paging trigger from the loading row passes
        // false.
        depositDetailsSwipeLayout.setOnRefreshListener { presenter.loadData(true) }
    }

    private fun initRecyclerView() {
        val balanceTitleProvider = ::getBalanceTitle
        val headerDataProvider = ::getDepositVewDto
        val loadingDataProvider = ::isDataLoading
        // The patterns are resolved once here and shared by every item holder, so they do not pick
        // up resource changes made after creation.
        val datePattern = getString(R.string.date_only_short_format)
        val timePattern = getString(R.string.time_only_short_format)
        // Each provider is a lambda or a function reference into this fragment, so replacing model
        // and calling notify is enough to update the list.
        depositDetailsRecyclerView.adapter = Adapter(
            paletteProvider = this,
            layoutIdsProvider = { layoutIds },
            balanceTitleProvider = balanceTitleProvider,
            onReplenishHandler = { presenter.selectDepositReplenishment() },
            headerDataProvider = headerDataProvider,
            loadingDataProvider = loadingDataProvider,
            contentCountProvider = { model.historySize },
            contentDataProvider = { position -> model.getHistoryItem(position) },
            onLoadHandler = { if (canDataLoading()) presenter.loadData(false) },
            datePattern = datePattern,
            timePattern = timePattern
        )
    }

    inner class Adapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val layoutIdsProvider: () -> LayoutIds,
        private val balanceTitleProvider: (Float) -> Pair<String, Int>,
        private val onReplenishHandler: () -> Unit,
        private val headerDataProvider: () -> DepositViewDto,
        private val loadingDataProvider: () -> Boolean,
        private val contentCountProvider: () -> Int,
        private val contentDataProvider: (Int) -> DepositDetailsViewModel.HistoryItem,
        private val onLoadHandler: () -> Unit,
        private val datePattern: String,
        private val timePattern: String
    ) : BaseDesignRecyclerAdapter(paletteProvider = paletteProvider) {

        /**
         * Rows where isOnlyTime is set act as day headers, and a transaction is a footer when the
         * next row is a day header or there is no next row. With a header present and history
         * [A(onlyTime), B, C, D(onlyTime), E], positions 0..6 map to list header, day header A,
         * item B, footer C, day header D, footer E, and loading.
         */
        override fun getItemViewType(position: Int): Int {
            val contentSize = contentCountProvider()
            val contentPosition = getContentPosition(position)
            val nextContentPosition = contentPosition + 1
            return when {
                contentPosition < 0 -> VIEW_TYPE_LIST_HEADER
                contentPosition >= contentSize -> VIEW_TYPE_LIST_LOADING
                contentDataProvider(contentPosition).isOnlyTime -> VIEW_TYPE_ITEM_HEADER
                nextContentPosition < contentSize && !contentDataProvider(nextContentPosition).isOnlyTime -> VIEW_TYPE_ITEM
                else -> VIEW_TYPE_ITEM_FOOTER
            }
        }

        /**
         * Resolves the layout through layoutIdsProvider on each call, so it follows the variant
         * chosen in createLayoutIds.
         */
        override fun getLayoutId(viewType: Int): Int {
            return when (viewType) {
                VIEW_TYPE_LIST_HEADER -> layoutIdsProvider().listHeaderLayoutId
                VIEW_TYPE_LIST_LOADING -> layoutIdsProvider().listLoadingLayoutId
                VIEW_TYPE_ITEM_HEADER -> layoutIdsProvider().itemHeaderLayoutId
                VIEW_TYPE_ITEM -> layoutIdsProvider().itemLayoutId
                VIEW_TYPE_ITEM_FOOTER -> layoutIdsProvider().itemFooterLayoutId
                else -> 0
            }
        }

        /**
         * Holders receive adapter positions, so DayViewHolder and ItemViewHolder convert them with
         * getContentPosition before reading history.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val itemView = createDesignView(parent, viewType)
            return when (viewType) {
                VIEW_TYPE_LIST_HEADER -> DepositViewHolder(itemView, balanceTitleProvider, headerDataProvider, onReplenishHandler)
                VIEW_TYPE_LIST_LOADING -> LoadingViewHolder(itemView, loadingDataProvider, onLoadHandler)
                VIEW_TYPE_ITEM_HEADER -> DayViewHolder(itemView) { position ->
                    contentDataProvider(getContentPosition(position)).title.orEmpty()
                }
                // Plain items and footers share one holder class; only the inflated layout
                // differs.
                VIEW_TYPE_ITEM, VIEW_TYPE_ITEM_FOOTER -> ItemViewHolder(createDesignView(parent, viewType), balanceTitleProvider, { position ->
                    contentDataProvider(getContentPosition(position))
                }, datePattern, timePattern)
                else -> SimpleRecyclerViewHolder(itemView)
            }
        }

        /**
         * Subtracts the optional header. For example, position 3 becomes content index 2 with a
         * header, and stays 3 when the model is empty.
         */
        fun getContentPosition(position: Int) = position - getListHeaderCount()

        /**
         * An empty model gives 0 + 0 + 1, so only the loading row shows.
         */
        override fun getItemCount() = contentCountProvider() + getListHeaderCount() + getListFooterCount()

        private fun getListHeaderCount(): Int {
            // The header row exists only while the current model is non-empty; this also shifts
            // every content position by one.
            return if (!model.isEmpty()) 1 else 0
        }

        /**
         * Exactly one trailing row, the loading row, whose binding drives paging.
         */
        private fun getListFooterCount() = 1

    }

    /**
     * Negative amounts use the warning colour; zero and positive use the positive colour. For
     * bonus deposits the plural is chosen by the integer part, so 2.5 selects quantity 2 and shows
     * "2.5", while 3.0 shows "3". Other types use moneyFormat, or Float.toString when it is null.
     */
    internal fun getBalanceTitle(cost: Float): Pair<String, Int> {
        val color = if (cost < 0f) palette.warning else palette.positive
        val balanceTitle = if (model.type == DEPOSIT_TYPE_BONUS) {
            val balanceTitle = resources.getQuantityString(R.plurals.points_only_text, cost.toInt())
            val balanceCount = String.format(if (cost % 1F == 0F) "%.0f" else "%.1f", cost)
            "$balanceCount $balanceTitle"
        } else {
            model.moneyFormat?.format(cost) ?: cost.toString()
        }
        return Pair(balanceTitle, color)
    }

    /**
     * Snapshots the model for the header row on each bind; hasTransactions controls the
     * transactions label.
     */
    internal fun getDepositVewDto() = DepositViewDto(
        title = model.title,
        balance = model.balance,
        isReplenishEnabled = model.isReplenishmentEnabled,
        hasTransactions = model.history.isNotEmpty()
    )

    /**
     * Keeps repeated binds of the loading row from starting a second request while one runs, or
     * from requesting past the last page.
     */
    private fun canDataLoading() = !isDataLoading() && !isDataComplete()

    // loading state 0 means a request is in progress
    internal fun isDataLoading() = presenter.loadingState == 0

    /**
     * Once the model reports itself complete, binding the loading row no longer requests pages.
     */
    private fun isDataComplete() = model.isComplete

    override fun getTodayTitle() = getString(R.string.today)

    override fun getYesterdayTitle() = getString(R.string.yesterday)

    /**
     * The last adapter position is always the loading row. Rebinding it refreshes the spinner and
     * may request another page through onLoadHandler.
     */
    override fun updateFooterState() {
        val adapter = depositDetailsRecyclerView.adapter
        adapter?.notifyItemChanged(adapter.itemCount - 1)
    }

    /**
     * An empty string is passed when the arguments hold no param id. The full refresh then rebinds
     * the loading row, which may start the first load.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        presenter.setData(arguments?.getParamId() ?: "")
        depositDetailsRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Only the pull-to-refresh spinner is stopped here; the loading row keeps its last bound
     * state.
     */
    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        depositDetailsSwipeLayout.isRefreshing = false
    }

    /**
     * The model is swapped before the notify, so every provider lambda reads the new data during
     * the rebind.
     */
    override fun onDataLoaded(data: DepositDetailsViewModel) {
        model = data
        depositDetailsRecyclerView.adapter?.notifyDataSetChanged()
        depositDetailsSwipeLayout.isRefreshing = false
        val isBonus = model.type == DEPOSIT_TYPE_BONUS
        // The activity title depends on the deposit type.
        activity?.title = if (isBonus) getString(R.string.bonus_deposit_details_title) else getString(R.string.profile_deposit_title)
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    override fun navigateToDepositReplenishment(paramId: String) {
        activity?.also { startDesignAccountBalanceReplenishment(it, paramId) }
    }

    /**
     * Holds one layout resource per adapter view type for the chosen palette variant.
     */
    data class LayoutIds(
        @LayoutRes val listHeaderLayoutId: Int,
        @LayoutRes val listLoadingLayoutId: Int,
        @LayoutRes val itemHeaderLayoutId: Int,
        @LayoutRes val itemLayoutId: Int,
        @LayoutRes val itemFooterLayoutId: Int
    )

    /**
     * The balance is kept as text and parsed to a float only when the header is bound.
     */
    data class DepositViewDto(
        val title: String,
        val balance: String,
        val isReplenishEnabled: Boolean,
        val hasTransactions: Boolean
    )

    class DepositViewHolder(
        itemView: View,
        private val balanceTitleProvider: (Float) -> Pair<String, Int>,
        private val dataProvider: () -> DepositViewDto,
        private val onReplenishHandler: () -> Unit
    ) : SimpleRecyclerViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.depositDetailsTitleView)
        private val balanceView = itemView.findViewById<TextView>(R.id.depositDetailsBalanceView)
        private val replenishButton = itemView.findViewById<View>(R.id.depositDetailsReplenishButton)
        private val transactionsLabelView = itemView.findViewById<View>(R.id.depositDetailsInfoTransactionsLabelView)

        /**
         * The click listener is attached once per holder and forwards to the presenter through the
         * fragment.
         */
        init {
            replenishButton.setOnClickListener { onReplenishHandler() }
        }

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val data = dataProvider()
            // An empty title leaves the view's existing text unchanged.
            if (data.title.isNotEmpty()) {
                titleView.text = data.title
            }
            // A balance that cannot be parsed is shown as 0 in the positive colour.
            val balance = data.balance.toFloatOrNull()
            val balanceTitle = balanceTitleProvider(balance ?: 0F)
            balanceView.text = balanceTitle.first
            balanceView.setTextColor(balanceTitle.second)
            replenishButton.visibility = if (data.isReplenishEnabled) View.VISIBLE else View.GONE
            transactionsLabelView.visibility = if (data.hasTransactions) View.VISIBLE else View.GONE
        }
    }

    class LoadingViewHolder(
        itemView: View,
        private val dataProvider: () -> Boolean,
        private val onDataAppliedHandler: () -> Unit
    ) : SimpleRecyclerViewHolder(itemView) {

        private val progressBar = itemView.findViewById<View>(R.id.depositDetailsProgressBar)

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            // The load request runs before the loading flag is read, so the spinner reflects the
            // state after a request has just been started.
            onDataAppliedHandler()
            val isLoading = dataProvider()
            progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

    }

    class ItemViewHolder(
        itemView: View,
        private val balanceTitleProvider: (Float) -> Pair<String, Int>,
        private val dataProvider: (Int) -> DepositDetailsViewModel.HistoryItem,
        private val datePattern: String,
        private val timePattern: String
    ) : SimpleRecyclerViewHolder(itemView) {

        private val dateView = itemView.findViewById<TextView>(R.id.depositTransactionDateView)
        private val timeView = itemView.findViewById<TextView>(R.id.depositTransactionTimeView)
        private val titleView = itemView.findViewById<TextView>(R.id.depositTransactionTitleView)
        private val balanceView = itemView.findViewById<TextView>(R.id.depositTransactionBalanceView)

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val data = dataProvider(position)
            val balanceTitle = balanceTitleProvider(data.cost)
            // Only amounts above zero get an explicit "+"; zero gets no sign, and negative amounts
            // carry whatever sign the formatted text has.
            val balanceSign = if (data.cost > 0f) "+" else ""
            val balanceText = "$balanceSign${balanceTitle.first}"
            // A null dateTime clears both the date and time fields.
            dateView.text = data.dateTime?.toString(datePattern)
            timeView.text = data.dateTime?.toString(timePattern)
            titleView.setTextOrHide(data.title)
            balanceView.text = balanceText
            balanceView.setTextColor(balanceTitle.second)
        }

    }

    class DayViewHolder(
        itemView: View,
        private val dataProvider: (Int) -> String
    ) : SimpleRecyclerViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.depositTransactionSectionTitle)

        /**
         * Shows the title of the day-header row, or an empty string when that title is null.
         */
        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            titleView.text = dataProvider(position)
        }

    }

    companion object {

        private const val COMPONENT_NAME = "profile_account_deposit_detail"
        private const val VARIANT_CARDS = "cards"
        private const val DEPOSIT_TYPE_BONUS = "bonus"

        /**
         * The view type ids must be distinct because getLayoutId and onCreateViewHolder both
         * branch on them.
         */
        private const val VIEW_TYPE_LIST_HEADER = 1
        private const val VIEW_TYPE_LIST_LOADING = 2
        private const val VIEW_TYPE_ITEM_HEADER = 3
        private const val VIEW_TYPE_ITEM = 4
        private const val VIEW_TYPE_ITEM_FOOTER = 5

        /**
         * Starts from the screen's argument bundle. Keys in the optional bundle are copied over it
         * with putAll, replacing any with the same name; the param id is later read from these
         * arguments.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): AccountDepositDetailsFragment {
            val fragment = AccountDepositDetailsFragment()
            val fragmentArgs = DesignFragment.getArgBundle(screen)
            bundle?.let { fragmentArgs.putAll(bundle) }
            fragment.arguments = fragmentArgs
            return fragment
        }

    }

}
