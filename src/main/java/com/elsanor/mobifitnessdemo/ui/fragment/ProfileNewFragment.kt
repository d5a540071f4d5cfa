/*
 * Shows a customer profile as one vertical list built from size and view holder pairs, and sends
 * taps to a presenter. onCreate reads the date and time patterns. onViewCreated picks the
 * palette-specific layouts and attaches a RangesRecyclerAdapter whose range sizes are lambdas over
 * the current model. onScreenReady asks the presenter to load data, and onDataLoaded swaps in the
 * new model and phone helper, then refreshes both the list and the options menu. Taps in rows call
 * presenter methods, and the presenter calls back into the navigateTo methods, which open other
 * screens through the hosting activity.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileNewPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileNewView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAccountBalanceReplenishment
import com.elsanor.mobifitnessdemo.ui.common.startDesignAccountDepositDetails
import com.elsanor.mobifitnessdemo.ui.common.startDesignActivateGiftCertificate
import com.elsanor.mobifitnessdemo.ui.common.startDesignBarcode
import com.elsanor.mobifitnessdemo.ui.common.startDesignGetPoints
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileNewDebt
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileNewEdit
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileServiceDetails
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileServiceHistory
import com.elsanor.mobifitnessdemo.ui.common.startDesignPromoCodesList
import com.elsanor.mobifitnessdemo.ui.common.startDesignRelativeSettings
import com.elsanor.mobifitnessdemo.ui.common.startDesignShopping
import com.elsanor.mobifitnessdemo.ui.common.startDesignUserCards
import com.elsanor.mobifitnessdemo.ui.common.startProfileDocuments
import com.elsanor.mobifitnessdemo.ui.common.startSimpleShare
import com.elsanor.mobifitnessdemo.ui.common.restartApplication
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.RangesRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneHelper
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.CustomerInfoViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.CustomerRelativeItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.DepositItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.ProfileDebtViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.ProfileLoadingViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.PurchaseHeaderViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.PurchaseItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.ServiceHeaderViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.ServiceItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.VisitHeaderViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new.VisitItemViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId

/**
 * Serves both as the MVP view that the presenter drives and as the listener for its own alert
 * dialogs. The state shared by all parts is the mutable model and phoneHelper, which every list
 * lambda reads at the moment it runs.
 */
class ProfileNewFragment : DesignMvpFragment<ProfileNewView, ProfileNewPresenter>(), ProfileNewView,
    AlertDialogFragment.AlertDialogListener {

    companion object {

        /**
         * Request code set on the logout confirmation dialog; onPositiveButtonClicked matches on
         * this number to decide whether to log out.
         */
        private const val DIALOG_LOGOUT_CODE = 2

        /**
         * Builds the arguments from getArgBundle(screenName), then copies every key of the
         * optional extra bundle on top, so an extra key with the same name replaces the one from
         * getArgBundle. The param id that getParamId reads later travels in these arguments.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): ProfileNewFragment {
            return ProfileNewFragment()
                .apply { arguments = getArgBundle(screenName).apply { bundle?.let { putAll(it) } } }
        }
    }

    /**
     * Formats phone numbers for the customer info row. It starts as a default helper and
     * onDataLoaded replaces it with one built from the loaded phone mask; the private setter means
     * only this fragment swaps it.
     */
    var phoneHelper: PhoneHelper = PhoneHelper()
        private set

    /**
     * Current profile data. Every range size and data provider lambda reads this property when
     * called, so replacing it and notifying the adapter is enough to redraw the list. Until the
     * first load it holds a default ProfileNewViewModel.
     */
    var model: ProfileNewViewModel = ProfileNewViewModel()
        private set

    /**
     * Read through the model on each access, so it follows model replacement. Callers apply
     * orEmpty to the formatted result, which leaves money text blank while this is null.
     */
    val moneyFormat: MoneyFormat? get() = model.moneyFormat

    /**
     * onViewCreated assigns layoutIds and profileRecyclerView, and onCreate assigns datePattern
     * and timePattern. Reading them earlier throws UninitializedPropertyAccessException, for
     * example if onDataLoaded arrives before the view exists.
     */
    private lateinit var layoutIds: LayoutIds
    private lateinit var profileRecyclerView: RecyclerView
    private lateinit var datePattern: String
    private lateinit var timePattern: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment takes no part in the options menu, so onCreateOptionsMenu and
        // the logout item would never be used.
        setHasOptionsMenu(true)
        // Resolved once here; the same strings are then passed by value into the service, visit
        // and purchase holders.
        datePattern = getString(R.string.date_only_short_format)
        timePattern = getString(R.string.time_only_short_format)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the adapter is attached, because every view holder producer reads
        // layoutIds when it inflates a row.
        layoutIds = createLayoutIds()
        profileRecyclerView = view.findViewById(R.id.profileRecyclerView)
        profileRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@ProfileNewFragment.context)
            itemAnimator = DefaultItemAnimator()
            // The ranges are built only once. What the list shows changes only through their
            // lambdas reading model, never by rebuilding this list.
            adapter = RangesRecyclerAdapter(createRanges())
        }
    }

    // Item layouts depend on the palette of the current design
    private fun createLayoutIds(): LayoutIds {
        // Only the exact palette name cards selects the cards set; any other name gets the canvas
        // set. Both sets use the same loading layout, and within one set all five footers share
        // one layout.
        return if (paletteName == "cards") LayoutIds(
            loading = R.layout.component_profile_new_item_progress,
            debt = R.layout.component_profile_new_item_debt_cards,
            customerInfo = R.layout.component_profile_new_item_info_cards,
            relativeHeader = R.layout.component_profile_new_list_item_customer_header_cards,
            relativeFooter = R.layout.component_profile_new_footer_cards,
            relativeItem = R.layout.component_profile_new_list_item_customer_cards,
            depositHeader = R.layout.component_profile_new_list_item_deposit_header_cards,
            depositFooter = R.layout.component_profile_new_footer_cards,
            depositItem = R.layout.component_profile_new_list_item_deposit_cards,
            serviceHeader = R.layout.component_profile_new_service_header_cards,
            serviceFooter = R.layout.component_profile_new_footer_cards,
            serviceItem = R.layout.component_profile_new_service_item_cards,
            visitHeader = R.layout.component_profile_new_visit_header_cards,
            visitFooter = R.layout.component_profile_new_footer_cards,
            visitItem = R.layout.component_profile_new_visit_item_cards,
            purchaseHeader = R.layout.component_profile_new_purchase_header_cards,
            purchaseFooter = R.layout.component_profile_new_footer_cards,
            purchaseItem = R.layout.component_profile_new_purchase_item_cards
        ) else LayoutIds(
            loading = R.layout.component_profile_new_item_progress,
            debt = R.layout.component_profile_new_item_debt_canvas,
            customerInfo = R.layout.component_profile_new_item_info_canvas,
            relativeHeader = R.layout.component_profile_new_list_item_customer_header_canvas,
            relativeFooter = R.layout.component_profile_new_footer_canvas,
            relativeItem = R.layout.component_profile_new_list_item_customer,
            depositHeader = R.layout.component_profile_new_list_item_deposit_header_canvas,
            depositFooter = R.layout.component_profile_new_footer_canvas,
            depositItem = R.layout.component_profile_new_list_item_deposit,
            serviceHeader = R.layout.component_profile_new_service_header_canvas,
            serviceFooter = R.layout.component_profile_new_footer_canvas,
            serviceItem = R.layout.component_profile_new_service_item,
            visitHeader = R.layout.component_profile_new_visit_header_canvas,
            visitFooter = R.layout.component_profile_new_footer_canvas,
            visitItem = R.layout.component_profile_new_visit_item,
            purchaseHeader = R.layout.component_profile_new_purchase_header_canvas,
            purchaseFooter = R.layout.component_profile_new_footer_canvas,
            purchaseItem = R.layout.component_profile_new_purchase_item
        )
    }

    /**
     * Ranges reach the adapter in this order: loading, debt, customer info, deposits, relatives,
     * the three service groups, visits, purchases. Each section has a header, items and a footer,
     * and a section with no data gives all three a size of zero. For example, 3 deposits give 1 +
     * 3 + 1 = 5 rows, while an empty deposit list gives none.
     */
    private fun createRanges(): List<RangesRecyclerAdapter.RangeItem> {
        return mutableListOf<RangesRecyclerAdapter.RangeItem>()
            .apply {
                add(createLoadingRange())
                add(createDebtRange())
                add(createCustomerInfoRange())
                addAll(createDepositRanges())
                addAll(createRelativesRanges())
                // The three service groups share one builder. Passing a lambda instead of the
                // group itself keeps each range reading the group from whichever model is current.
                addAll(createGroupServiceRanges { model.membershipServices })
                addAll(createGroupServiceRanges { model.packageServices })
                addAll(createGroupServiceRanges { model.singleServices })
                addAll(createVisitHistoryRanges())
                addAll(createPurchaseHistoryRanges())
            }
            .toList()
    }

    /**
     * Always one row, whatever the model holds. The callback given to its holder reloads with the
     * same id expression as onScreenReady, using an empty string when the arguments or the id are
     * absent.
     */
    private fun createLoadingRange(): RangesRecyclerAdapter.RangeItem = RangesRecyclerAdapter.RangeItem(
        size = { 1 },
        viewHolderProducer = { parent, _ -> ProfileLoadingViewHolder(createView(layoutIds.loading, parent)) { presenter.loadData(arguments?.getParamId() ?: "") } }
    )

    /**
     * Shown only when debtSize is above zero, so a zero or negative amount hides the row. A tap
     * sends the current customerId to the presenter, and the amount text stays blank while
     * moneyFormat is null.
     */
    private fun createDebtRange(): RangesRecyclerAdapter.RangeItem = RangesRecyclerAdapter.RangeItem(
        size = { if (model.debtSize > 0) 1 else 0 },
        viewHolderProducer = { parent, _ ->
            ProfileDebtViewHolder(
                view = createView(layoutIds.debt, parent),
                dataProvider = { moneyFormat?.format(model.debtSize).orEmpty() },
                paymentsEnabled = { model.paymentsEnabled },
                onClockListener = { presenter.onDebtClicked(model.customerId) },
            )
        }
    )

    /**
     * A single row that appears once the model reports it is not empty. Each tap target forwards
     * to a presenter method, with two exceptions. The card tap is handled here by
     * onCustomerCardClicked. The share tap shares the first referral code, or null when there is
     * none, and does nothing without an activity.
     */
    private fun createCustomerInfoRange(): RangesRecyclerAdapter.RangeItem {
        return RangesRecyclerAdapter.RangeItem(
            size = { if (!model.isEmpty) 1 else 0 },
            viewHolderProducer = { parent, _ ->
                CustomerInfoViewHolder(
                    view = createView(layoutIds.customerInfo, parent),
                    dataProvider = { model.customerInfo },
                    phoneFormatter = { phoneHelper.getFullPhoneFormatted(it) },
                    onInfoClickListener = { presenter.selectEdit() },
                    onCardClickListener = { onCustomerCardClicked() },
                    onDocumentsClickListener = { presenter.selectDocuments() },
                    onReferralCodeClickListener = { presenter.onPromoClicked() },
                    onReferralCodeShareClickListener = { activity?.let { startSimpleShare(it, model.customerInfo.referralCodes.firstOrNull()?.code) } },
                    onActivateGiftCertificate = { presenter.selectActivateGiftCertificate() },
                    spellingResHelper = spellingResHelper
                )
            }
        )
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the returned view itself.
     * The parent is still passed so that the root element's layout params are resolved.
     */
    private fun createView(@LayoutRes layoutId: Int, root: ViewGroup)
                         = layoutInflater.inflate(layoutId, root, false).withPalette()

    /**
     * Only the first matching branch runs, so branch order decides the result. Card enabled, no
     * cards and no temporary pass shows the help dialog. More than one card opens the card list,
     * whatever the pass flag. Exactly one card opens its barcode, or the card list when a
     * temporary pass is set. For example, card enabled, zero cards and a temporary pass skips the
     * first branch and reaches the club pass branch. Zero cards, card disabled and no temporary
     * pass does nothing.
     */
    fun onCustomerCardClicked() {
        val customerInfo = model.customerInfo
        when {
            customerInfo.isCardEnabled && customerInfo.cards.isEmpty() && !customerInfo.temporaryPass -> {
                showCardEditHelpDialog()
            }

            customerInfo.cards.size > 1 -> {
                activity?.let { it.startDesignUserCards(model.customerId) }
            }

            customerInfo.cards.size == 1 && !customerInfo.temporaryPass -> {
                activity?.let {
                    it.startDesignBarcode(model.card.value, customerId = model.customerId, barcodeTitle = getString(
                        R.string.card_number))
                }
            }

            customerInfo.cards.size == 1 && customerInfo.temporaryPass -> {
                activity?.let { it.startDesignUserCards(model.customerId) }
            }

            customerInfo.temporaryPass -> {
                // Opens the barcode screen with isClubPass set and no card value; the title comes
                // from spellingResHelper instead of getString.
                activity?.let { it.startDesignBarcode(isClubPass = true, customerId = model.customerId, barcodeTitle = spellingResHelper.getString(
                    R.string.club_pass_title)) }
            }
        }
    }

    /**
     * Returns without showing anything when the fragment has no context.
     * Config.isProfileEditEnabled chooses the message, and the dialog offers only a positive
     * button.
     */
    private fun showCardEditHelpDialog() {
        val context = context ?: return
        AlertDialogFragment.AlertDialogBuilder(context)
            .setMessage(
                if (Config.isProfileEditEnabled) R.string.card_number_help
                else R.string.card_number_is_empty
            )
            .setPositiveButtonText(R.string.ok)
            .build()
            .show(childFragmentManager, null)
    }

    /**
     * Header and footer appear together only when there is at least one deposit, and the middle
     * range has one row per deposit. The item lambdas index model.deposits with the position they
     * receive, so that position must be valid for the current model.
     */
    private fun createDepositRanges(): List<RangesRecyclerAdapter.RangeItem> {
        return listOf(
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.deposits.isNotEmpty()) 1 else 0 },
                viewHolderProducer = { parent, _ -> SimpleSectionViewHolder(createView(layoutIds.depositHeader, parent)) }
            ),
            RangesRecyclerAdapter.RangeItem(
                size = { model.deposits.size },
                viewHolderProducer = { parent, _ ->
                    DepositItemViewHolder(
                        view = createView(layoutIds.depositItem, parent),
                        dataProvider = { model.deposits[it] },
                        onClickListener = { onAccountDepositClicked(model.deposits[it]) },
                        moneyFormatProvider = { moneyFormat?.format(it).orEmpty() }
                    )
                }
            ),
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.deposits.isNotEmpty()) 1 else 0 },
                viewHolderProducer = { parent, _ -> SimpleSectionViewHolder(createView(layoutIds.depositFooter, parent)) }
            )
        )
    }

    /**
     * Same header, items and footer shape as the deposits, built over model.relatives. A tap hands
     * the tapped relative to onCustomerRelativeClicked, which passes only its id to the presenter.
     */
    private fun createRelativesRanges(): List<RangesRecyclerAdapter.RangeItem> {
        return listOf(
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.relatives.isNotEmpty()) 1 else 0 },
                viewHolderProducer = { parent, _ ->
                    SimpleSectionViewHolder(createView(layoutIds.relativeHeader, parent))
                }
            ),
            RangesRecyclerAdapter.RangeItem(
                size = { model.relatives.size },
                viewHolderProducer = { parent, _ ->
                    CustomerRelativeItemViewHolder(
                        view = createView(layoutIds.relativeItem, parent),
                        dataProvider = { model.relatives[it] },
                        onClickListener = { onCustomerRelativeClicked(model.relatives[it]) },
                        moneyFormatProvider = { moneyFormat?.format(it).orEmpty() }
                    )
                }
            ),
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.relatives.isNotEmpty()) 1 else 0 },
                viewHolderProducer = { parent, _ ->
                    SimpleSectionViewHolder(createView(layoutIds.relativeFooter, parent))
                }
            )
        )
    }

    /**
     * Every lambda calls dataProvider again instead of keeping its result, so the ranges see the
     * new group after the model changes. Header and footer depend on the group's isEmpty, while
     * the middle range uses items.size. detailsEnabled controls whether item taps are enabled, and
     * taps go to onServiceClicked. Each item holder also gets the positive and warning palette
     * colours and the date pattern.
     */
    private fun createGroupServiceRanges(
        dataProvider: () -> ProfileNewViewModel.GroupService
    ): List<RangesRecyclerAdapter.RangeItem> = listOf(
        RangesRecyclerAdapter.RangeItem(
            size = { if (dataProvider().isEmpty) 0 else 1 },
            viewHolderProducer = { parent, _ ->
                ServiceHeaderViewHolder(
                    view = createView(layoutIds.serviceHeader, parent)
                ) { getServiceGroupTitle(dataProvider().type) }
            }
        ),
        RangesRecyclerAdapter.RangeItem(
            size = { dataProvider().items.size },
            viewHolderProducer = { parent, _ ->
                ServiceItemViewHolder(
                    view = createView(layoutIds.serviceItem, parent),
                    dataProvider = { dataProvider().items[it] },
                    clickEnableProvider = { dataProvider().detailsEnabled },
                    onClickListener = { onServiceClicked(dataProvider().items[it]) },
                    positiveColor = palette.positive,
                    negativeColor = palette.warning,
                    datePattern = datePattern
                )
            }
        ),
        RangesRecyclerAdapter.RangeItem(
            size = { if (dataProvider().isEmpty) 0 else 1 },
            viewHolderProducer = { parent, _ ->
                SimpleSectionViewHolder(createView(layoutIds.serviceFooter, parent))
            }
        )
    )

    /**
     * Maps a group type to its section title; any other type yields an empty title.
     */
    fun getServiceGroupTitle(type: ActiveService.ServiceType): String {
        return when (type) {
            ActiveService.ServiceType.MEMBERSHIP -> getString(R.string.service_section_title)
            ActiveService.ServiceType.PACKAGE -> getString(R.string.packages)
            ActiveService.ServiceType.SERVICE -> getString(R.string.single_services)
            else -> ""
        }
    }

    /**
     * Visits follow the same three-part shape. A header tap goes to
     * presenter.onVisitHistoryClicked, while item rows get no click handler, only the date and
     * time patterns and spellingResHelper.
     */
    private fun createVisitHistoryRanges(): List<RangesRecyclerAdapter.RangeItem> {
        return listOf(
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.visits.isNotEmpty()) 1 else 0 },
                viewHolderProducer = { parent, _ ->
                    VisitHeaderViewHolder(
                        view = createView(layoutIds.visitHeader, parent)
                    ) { presenter.onVisitHistoryClicked() }
                }
            ),
            RangesRecyclerAdapter.RangeItem(
                size = { model.visits.size },
                viewHolderProducer = { parent, _ ->
                    VisitItemViewHolder(
                        view = createView(layoutIds.visitItem, parent),
                        spellingResHelper = spellingResHelper,
                        dataProvider = { model.visits[it] },
                        datePattern = datePattern,
                        timePattern = timePattern
                    )
                }
            ),
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.visits.isNotEmpty()) 1 else 0 },
                viewHolderProducer = { parent, _ ->
                    SimpleSectionViewHolder(createView(layoutIds.visitFooter, parent))
                }
            )
        )
    }

    /**
     * Rows are sized from model.purchaseHistory.items, and a header tap goes to
     * onPurchaseHistoryClicked. Amounts are formatted through moneyFormat and stay blank while it
     * is null.
     */
    private fun createPurchaseHistoryRanges(): List<RangesRecyclerAdapter.RangeItem> {
        return listOf(
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.purchaseHistory.items.isNotEmpty()) 1 else 0 },
                viewHolderProducer = { parent, _ ->
                    PurchaseHeaderViewHolder(
                        view = createView(layoutIds.purchaseHeader, parent)
                    ) { presenter.onPurchaseHistoryClicked() }
                }
            ),
            RangesRecyclerAdapter.RangeItem(
                size = { model.purchaseHistory.items.size },
                viewHolderProducer = { parent, _ ->
                    PurchaseItemViewHolder(
                        view = createView(layoutIds.purchaseItem, parent),
                        dataProvider = { model.purchaseHistory.items[it] },
                        positiveColor = palette.positive,
                        negativeColor = palette.warning,
                        datePattern = datePattern,
                        moneyFormatProvider = { moneyFormat?.format(it).orEmpty() }
                    )
                }
            ),
            RangesRecyclerAdapter.RangeItem(
                size = { if (model.purchaseHistory.items.isNotEmpty()) 1 else 0 },
                viewHolderProducer = { parent, _ ->
                    SimpleSectionViewHolder(createView(layoutIds.purchaseFooter, parent))
                }
            )
        )
    }

    /**
     * This handler and the next two reduce a tapped row to its id and pass only that id to the
     * presenter.
     */
    fun onAccountDepositClicked(item: ProfileNewViewModel.Deposit) {
        presenter.selectDeposit(item.id)
    }

    fun onCustomerRelativeClicked(itemModel: ProfileNewViewModel.CustomerRelative) {
        presenter.selectRelative(itemModel.id)
    }

    fun onServiceClicked(item: ActiveService) {
        presenter.selectService(item.id)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_new_menu, menu)
    }

    /**
     * Runs again after invalidateOptionsMenu in onDataLoaded, so the logout item follows
     * logoutAllowed of the latest model. Before the first load it uses the default model's value.
     * The ?. skips the update when the menu lacks that item.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.menu_logout)?.isVisible = model.logoutAllowed
    }

    /**
     * Choosing logout does not log out here; it only opens the confirmation dialog and reports the
     * event as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_logout -> {
                showLogoutConfirmDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Carries DIALOG_LOGOUT_CODE so onPositiveButtonClicked can recognise this dialog. Does
     * nothing when there is no context.
     */
    private fun showLogoutConfirmDialog() {
        val context = context ?: return
        AlertDialogFragment.AlertDialogBuilder(context)
            .setMessage(R.string.logout_confirm_question)
            .setPositiveButtonText(R.string.yes)
            .setNegativeButtonText(R.string.no)
            .setRequestCode(DIALOG_LOGOUT_CODE)
            .build()
            .show(childFragmentManager, null)
    }

    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) {}
    /**
     * Only DIALOG_LOGOUT_CODE has an action. Positive clicks with other codes are ignored, and so
     * is every negative click.
     */
    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        when(requestCode) {
            DIALOG_LOGOUT_CODE -> presenter.logout()
        }
    }

    /**
     * The first load starts here, using the id from the arguments; the loading row's callback uses
     * the same expression.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData(arguments?.getParamId() ?: "")
    }

    /**
     * The phone helper and model are replaced before notifyDataSetChanged, so the re-read range
     * sizes and rebound rows already see the new data. The whole list refreshes at once, and
     * invalidating the menu makes the logout item's visibility be checked again.
     */
    override fun onDataLoaded(data: ProfileNewViewModel) {
        phoneHelper = PhoneHelper(data.phoneMask, true)
        model = data
        profileRecyclerView.adapter?.notifyDataSetChanged()
        activity?.invalidateOptionsMenu()
    }

    override fun onLogoutSuccess() {
        // restartApplication runs on the activity before finish closes it; both are skipped when
        // the fragment is detached.
        activity?.run {
            restartApplication()
            finish()
        }
    }
    /**
     * A failed logout only shows a snackbar; the model and the screen stay as they are.
     */
    override fun onLogoutFailure() = showSnackbar(R.string.message_default_error_retry)

    /**
     * These navigation methods open their screen through the hosting activity with the param id
     * the presenter supplies. They return Unit and do nothing when the fragment is detached.
     */
    override fun navigateToDebts(paramId: String): Unit = activity?.run {
        startDesignProfileNewDebt(paramId)
    } ?: Unit
    override fun navigateToEdit(paramId: String): Unit = activity?.run {
        startDesignProfileNewEdit(paramId)
    } ?: Unit
    override fun navigateToDocuments(paramId: String): Unit = activity?.run {
        startProfileDocuments(paramId)
    } ?: Unit
    override fun navigateToDepositDetails(paramId: String): Unit = activity?.run {
        startDesignAccountDepositDetails(paramId)
    } ?: Unit
    override fun navigateToCustomerRelative(paramId: String): Unit = activity?.run {
        startDesignRelativeSettings(paramId)
    } ?: Unit
    override fun navigateToServiceDetails(paramId: String): Unit = activity?.run {
        startDesignProfileServiceDetails(paramId)
    } ?: Unit
    override fun navigateToVisitHistory(paramId: String): Unit = activity?.run {
        startDesignProfileServiceHistory(paramId)
    } ?: Unit
    override fun navigateToPromoCodesList() = startDesignPromoCodesList()
    /**
     * Unlike the activity?-based methods, requireActivity throws IllegalStateException when the
     * fragment is not attached.
     */
    override fun navigateToPromoCode(code: String) = requireActivity().startDesignGetPoints(code)
    override fun navigateToActivateGiftCertificate(paramId: String) = startDesignActivateGiftCertificate(paramId)
    /**
     * Passes the activity as an argument instead of as the receiver, but still does nothing when
     * it is null.
     */
    override fun navigateToDepositReplenishment(paramId: String): Unit = activity?.let { startDesignAccountBalanceReplenishment(it, paramId) } ?: Unit
    override fun navigateToShopping(paramId: String): Unit = activity?.startDesignShopping(paramId) ?: Unit
    override fun navigateToBarcode(barcode: String, customerId: String): Unit =
        activity?.startDesignBarcode(barcode, customerId = customerId, barcodeTitle = getString(R.string.card_number)) ?: Unit

    /**
     * Shows a fixed message with a single OK button; returns without showing anything when there
     * is no context.
     */
    override fun showTrustedBadgeInfo() {
        val context = context ?: return
        AlertDialogFragment.AlertDialogBuilder(context)
            .setMessage("Данные профиля подтверждены клубом")
            .setPositiveButtonText(R.string.ok)
            .build()
            .show(childFragmentManager, null)
    }

    /**
     * The variant is ignored, so every variant gets the same canvas layout.
     */
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_profile_new_canvas

    override fun getComponentName(): String = "profile"

    /**
     * Holds one layout resource per row kind, so createLayoutIds can swap the whole set by
     * palette; the producers read from it at inflation time.
     */
    data class LayoutIds(
        @LayoutRes val loading: Int,
        @LayoutRes val debt: Int,
        @LayoutRes val customerInfo: Int,
        @LayoutRes val relativeHeader: Int,
        @LayoutRes val relativeFooter: Int,
        @LayoutRes val relativeItem: Int,
        @LayoutRes val depositHeader: Int,
        @LayoutRes val depositFooter: Int,
        @LayoutRes val depositItem: Int,
        @LayoutRes val serviceHeader: Int,
        @LayoutRes val serviceFooter: Int,
        @LayoutRes val serviceItem: Int,
        @LayoutRes val visitHeader: Int,
        @LayoutRes val visitFooter: Int,
        @LayoutRes val visitItem: Int,
        @LayoutRes val purchaseHeader: Int,
        @LayoutRes val purchaseFooter: Int,
        @LayoutRes val purchaseItem: Int
    )
}
