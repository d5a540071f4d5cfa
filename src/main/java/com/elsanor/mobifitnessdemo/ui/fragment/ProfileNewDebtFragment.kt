/*
 * Shows the profile's deposits and debts in a sectioned list, with a summary row that holds the
 * total selected for payment and a pay button. onViewCreated binds the views, sets the listeners
 * and installs an adapter whose lambdas read the fragment's current `model`. onScreenReady asks
 * the presenter for data, and the presenter pushes each new view model through onDataChanged,
 * which swaps `model` and rebinds everything. Clicks in the rows travel back through the adapter's
 * handler lambdas to the fragment, which turns positions into ids for the presenter. The views
 * must be bound before any onDataChanged call, because the fields are lateinit.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileDebtsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileDebtsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileDebtsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAccountBalanceReplenishment
import com.elsanor.mobifitnessdemo.ui.common.startDesignPaymentForm
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.AppTextView4
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.SectionDesignAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.takeIfNotZero

class ProfileNewDebtFragment: DesignMvpFragment<ProfileDebtsView, ProfileDebtsPresenter>(), ProfileDebtsView {

    companion object {
        /**
         * The screen name forms the base arguments, and any extra bundle is merged on top with
         * putAll, so an extra key with the same name replaces the base value. A null bundle leaves
         * only the base arguments.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): ProfileNewDebtFragment {
            return ProfileNewDebtFragment()
                .apply {
                    arguments = DesignFragment.getArgBundle(screenName)
                        .also { bundle?.also(it::putAll) }
                }
        }
    }

    //region component impl

    override fun getComponentName(): String = "profile_debt"
    /**
     * The variant is ignored, so every variant gets the same canvas layout, and the same holds for
     * the cards layout below.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_profile_new_debt_canvas
    }

    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_profile_new_debt_cards
    }

    //endregion
    //region views

    private lateinit var profileDebtSummaryContainer: View

    private lateinit var debtSummaryValueView: TextView
    private lateinit var debtSummaryPayButton: View

    private lateinit var profileDebtHasNoDepositHeader: AppTextView4

    private lateinit var profileDebtRecyclerView: RecyclerView

    //endregion

    private var model: ProfileDebtsViewModel = ProfileDebtsViewModel.EMPTY

    //region lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This order matters because the listener and adapter setup read lateinit view fields that
        // initViews must assign first.
        initViews(view)
        initViewListeners()

        configureRecyclerView()
    }

    private fun initViews(view: View) {

        profileDebtSummaryContainer = view.findViewById(R.id.profileDebtSummaryContainer)

        debtSummaryValueView = view.findViewById(R.id.debtSummaryValueView)
        debtSummaryPayButton = view.findViewById(R.id.debtSummaryPayButton)
        profileDebtRecyclerView = view.findViewById(R.id.profileDebtRecyclerView)
        profileDebtHasNoDepositHeader = view.findViewById(R.id.profile_debt_has_no_deposit_header)
    }

    private fun initViewListeners() {
        debtSummaryPayButton.setOnClickListener {
            // No selection is passed here, so the presenter decides which debts make up the
            // payment.
            presenter.selectPaymentDebts()
        }
    }

    private fun configureRecyclerView() {
        profileDebtRecyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter gets lambdas rather than a list, so it always reads whatever `model` holds
        // at that moment. Replacing `model` and calling notifyDataSetChanged is therefore enough
        // to refresh it. The date and time patterns are resolved once, here.
        profileDebtRecyclerView.adapter = ProfileDebtsRecyclerAdapter(
            this,
            createDepositLayoutIds(),
            createDebtLayoutIds(),
            { model.groups.size },
            { model.groups[it] },
            ::openDepositReplenishment,
            ::toggleDebt,
            ::formatMoney,
            getString(R.string.date_only_short_format),
            getString(R.string.time_only_short_format)
        )
    }

    /**
     * Each Triple holds the header, item and footer layouts in that order, matching the adapter's
     * first, second and third. The "cards" palette wraps the deposit layout in empty layouts,
     * while any other palette name uses spacers.
     */
    private fun createDepositLayoutIds(): Triple<Int, Int, Int> {
        return when (paletteName) {
            "cards" -> Triple(
                R.layout.design_base_empty_layout,
                R.layout.component_profile_new_debt_header_deposit_cards,
                R.layout.design_base_empty_layout
            )
            else -> Triple(
                R.layout.design_base_spacer,
                R.layout.component_profile_new_debt_header_deposit_canvas,
                R.layout.design_base_spacer
            )
        }
    }

    /**
     * For debt sections, "cards" gets small header and footer layouts, and any other palette gets
     * an empty header and a spacer footer.
     */
    private fun createDebtLayoutIds(): Triple<Int, Int, Int> {
        return when (paletteName) {
            "cards" -> Triple(
                R.layout.design_base_list_item_header_small_cards,
                R.layout.component_profile_new_debt_item_1_cards,
                R.layout.design_base_list_item_footer_small_cards
            )
            else -> Triple(
                R.layout.design_base_empty_layout,
                R.layout.component_profile_new_debt_item_1_canvas,
                R.layout.design_base_spacer
            )
        }
    }

    //endregion
    //region actions

    fun openDepositReplenishment(groupIndex: Int, depositIndex: Int) {
        // The view holder reports only positions, so they are mapped through the current model to
        // the deposit id that the presenter works with.
        val deposit = model.groups[groupIndex].deposits[depositIndex]
        presenter.selectDepositReplenishment(deposit.id)
    }

    fun toggleDebt(groupIndex: Int, debtIndex: Int) {
        val debt = model.groups[groupIndex].debts[debtIndex]
        presenter.toggleDebt(debt.id)
    }

    fun formatMoney(number: Number): String {
        // When the model has no money format, the text is empty rather than a raw number.
        return model.moneyFormat?.format(number) ?: ""
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // When the arguments carry no param id, an empty string is passed to the presenter.
        presenter.setData(arguments?.getParamId() ?: "")
    }

    //endregion
    //region view impl

    override fun onDataChanged(data: ProfileDebtsViewModel) {
        this.model = data
        // The summary with the pay button is shown only when the model allows payments.
        profileDebtSummaryContainer.visibility = if (model.paymentsEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        debtSummaryValueView.text = model.moneyFormat?.format(model.selectedPaymentAmount) ?: ""
        // The pay button is enabled only for a positive amount. For example, 0 or -10 disables it,
        // while 0.5 enables it.
        debtSummaryPayButton.isEnabled = model.selectedPaymentAmount.toFloat() > 0
        // The "no deposit" header appears only when no group has deposits and loading has
        // finished, so it is not shown while data is still arriving.
        profileDebtHasNoDepositHeader.visibility = if (model.groups.any { g -> g.deposits.isNotEmpty() } || model.isLoading) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // A full rebind is used because the number of groups and the kind of each group can change
        // between updates.
        profileDebtRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun navigateToDepositReplenishment(paramId: String) {
        activity?.startDesignAccountBalanceReplenishment(paramId)
    }

    override fun navigateToPayment(paramId: String) {
        activity?.startDesignPaymentForm(paramId)
    }

    override fun debtRepaidSuccessful() {
        showSnackbar(R.string.debit_for_debts_success_message)
    }

    //endregion
    class ProfileDebtsRecyclerAdapter(
        private val paletteProvider: ColorStyler.PaletteProvider,
        private val depositLayoutIds: Triple<Int, Int, Int>,
        private val debtLayoutIds: Triple<Int, Int, Int>,
        sectionCountProvider: () -> Int,
        private val dataProvider: (Int) -> ProfileDebtsViewModel.Group,
        private val replenishmentHandler: (Int, Int) -> Unit,
        private val onDebtClickHandler: (Int, Int) -> Unit,
        private val moneyFormatProvider: (Number) -> String,
        private val datePattern: String,
        private val timePattern: String
    ) : SectionDesignAdapter(
        sectionCountProvider,
        { sectionIndex ->
            // a section holds either deposits or debts
            dataProvider(sectionIndex).let { if (it.deposits.isEmpty()) it.debts.size else it.deposits.size }
        },
        { true }
    ) {

        // Each section kind gets distinct header, footer and item types, so deposit and debt
        // sections can inflate different layouts. The values only need to differ from one another.
        private val viewTypeDepositHeader = 1
        private val viewTypeDepositFooter = 2
        private val viewTypeDepositItem = 3
        private val viewTypeDebtHeader = 4
        private val viewTypeDebtFooter = 5
        private val viewTypeDebtItem = 6

        override fun isSectionHeaderViewType(viewType: Int): Boolean {
            return viewType == viewTypeDepositHeader || viewType == viewTypeDebtHeader
        }

        override fun isSectionFooterViewType(viewType: Int): Boolean {
            return viewType == viewTypeDepositFooter || viewType == viewTypeDebtFooter
        }

        override fun getSectionHeaderViewType(sectionIndex: Int): Int =
            if (isDepositGroup(sectionIndex)) viewTypeDepositHeader else viewTypeDebtHeader

        override fun getSectionFooterViewType(sectionIndex: Int): Int =
            if (isDepositGroup(sectionIndex)) viewTypeDepositFooter else viewTypeDebtFooter

        override fun getSectionItemViewType(sectionIndex: Int, sectionItemIndex: Int): Int =
            if (isDepositGroup(sectionIndex)) viewTypeDepositItem else viewTypeDebtItem

        // A group counts as a deposit group as soon as it has any deposit. A group with no
        // deposits is treated as a debt group, even when its debt list is also empty, and it then
        // has zero items.
        private fun isDepositGroup(sectionIndex: Int): Boolean =
            !dataProvider.invoke(sectionIndex).deposits.isEmpty()

        override fun onCreateSectionHeaderViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleSectionViewHolder {
            // Headers use the first layout of the chosen Triple.
            val layouts = if (viewType == viewTypeDepositHeader) depositLayoutIds else debtLayoutIds
            return SimpleSectionViewHolder(parent.createView(layouts.first))
        }

        override fun onCreateSectionFooterViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleSectionViewHolder {
            val layouts = if (viewType == viewTypeDepositFooter) depositLayoutIds else debtLayoutIds
            // Footers use the third layout of the chosen Triple.
            return SimpleSectionViewHolder(parent.createView(layouts.third))
        }

        override fun onCreateItemViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleSectionViewHolder {

            // Any view type other than the deposit item falls through to a debt row.
            return if (viewType == viewTypeDepositItem) {
                DepositViewHolder(
                    parent.createView(depositLayoutIds.second),
                    ::getDepositData,
                    replenishmentHandler,
                    moneyFormatProvider
                )
            } else {
                DebtViewHolder(
                    parent.createView(debtLayoutIds.second),
                    ::getDebtData,
                    onDebtClickHandler,
                    datePattern,
                    timePattern,
                    moneyFormatProvider
                )
            }
        }

        // Each call goes through dataProvider, so it reads the fragment's current model rather
        // than a copy held by the adapter.
        fun getDepositData(sectionIndex: Int, sectionItemIndex: Int): ProfileDebtsViewModel.Deposit {
           return dataProvider(sectionIndex).deposits[sectionItemIndex]
        }

        fun getDebtData(sectionIndex: Int, sectionItemIndex: Int): ProfileDebtsViewModel.Debt {
            return dataProvider(sectionIndex).debts[sectionItemIndex]
        }

        //region utils

        private fun ViewGroup.createView(layoutId: Int): View {
            // The view is inflated against the parent for its layout params but not attached,
            // because RecyclerView attaches it later. The adapter's palette is applied to each new
            // view.
            return LayoutInflater.from(context).inflate(layoutId, this, false).withPalette(paletteProvider)
        }

        //endregion
    }

    class DepositViewHolder(
        view: View,
        private val dataProvider: (Int, Int) -> ProfileDebtsViewModel.Deposit,
        private val replenishmentHandler: (Int, Int) -> Unit,
        private val moneyFormatProvider: (Number) -> String
    ) : SimpleSectionViewHolder(view) {

        private val depositTitleView: TextView = view.findViewById(R.id.depositTitleView)
        private val depositBalanceView: TextView = view.findViewById(R.id.depositBalanceView)
        private val depositReplenishButton: View = view.findViewById(R.id.depositReplenishButton)

        init {
            // sectionPosition and sectionItemPosition are read when the click happens, not
            // captured in init, so a recycled holder reports the row it currently shows.
            depositReplenishButton.setOnClickListener {
                replenishmentHandler.invoke(sectionPosition, sectionItemPosition)
            }
        }

        override fun applyData(sectionIndex: Int, sectionItemIndex: Int) {
            super.applyData(sectionIndex, sectionItemIndex)
            val data = dataProvider.invoke(sectionIndex, sectionItemIndex)

            // The title is set through setTextOrHide, while the balance always gets text, which is
            // empty when the money format is missing.
            depositTitleView.setTextOrHide(data.name)
            depositBalanceView.text = moneyFormatProvider.invoke(data.balance)
            // A disabled deposit keeps its row but loses the replenish button.
            depositReplenishButton.visibility =
                if (!data.isEnabled) View.GONE else View.VISIBLE
        }
    }

    class DebtViewHolder(
        view: View,
        private val dataProvider: (Int, Int) -> ProfileDebtsViewModel.Debt,
        private val onClickHandler: (Int, Int) -> Unit,
        private val datePattern: String,
        private val timePattern: String,
        private val moneyFormatProvider: (Number) -> String
    ) : SimpleSectionViewHolder(view) {

        private val debtItemDateView: TextView = view.findViewById(R.id.debtItemDateView)
        private val debtItemTimeView: TextView = view.findViewById(R.id.debtItemTimeView)
        private val debtItemTitleView: TextView = view.findViewById(R.id.debtItemTitleView)
        private val debtItemBalanceView: TextView = view.findViewById(R.id.debtItemBalanceView)
        private val debtItemStatusView: TextView = view.findViewById(R.id.debtItemStatusView)
        private val debtItemCheckView: AppIconCheckableView = view.findViewById(R.id.debtItemCheckView)

        init {
            // A click on the row is forwarded to the check view, so both the row and the check
            // view reach the same handler.
            view.setOnClickListener { debtItemCheckView.performClick() }
            debtItemCheckView.setOnClickListener {
                onClickHandler.invoke(sectionPosition, sectionItemPosition)
            }
        }

        override fun applyData(sectionIndex: Int, sectionItemIndex: Int) {
            super.applyData(sectionIndex, sectionItemIndex)
            val data = dataProvider.invoke(sectionIndex, sectionItemIndex)
            // When takeIfNotZero gives null, the date and time fields below are both left empty.
            val time = data.time.takeIfNotZero()
            // The minus sign is always added. For example, a formatted "500" shows as "-500", and
            // an empty format shows a lone "-".
            val cost = "-" + moneyFormatProvider.invoke(data.cost)

            debtItemDateView.text = time?.toString(datePattern) ?: ""
            debtItemTimeView.text = time?.toString(timePattern) ?: ""
            debtItemTitleView.setTextOrHide(data.title)
            debtItemBalanceView.text = cost
            debtItemCheckView.isChecked = data.isSelected
            // A disabled debt hides its check view and also disables it.
            debtItemCheckView.visibility = if (data.isEnabled) View.VISIBLE else View.GONE
            debtItemCheckView.isEnabled = data.isEnabled
            // Only the visibility of the status view depends on whether hook is empty; its text is
            // not set here.
            debtItemStatusView.visibility = if (data.hook.isEmpty()) View.GONE else View.VISIBLE

            // The row's enabled state follows the debt, in the same way as the check view above.
            itemView.isEnabled = data.isEnabled
        }
    }
}
